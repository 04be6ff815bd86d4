/*
 * Parses a URI message payload, fills placeholders in the URI from device settings, and hands the
 * transaction id, device name and URI to the message sink table when one is set.
 */
package cip.sccp;

import cip.sys.SystemManager;

import java.io.IOException;

/**
 * Implementation of the UriMessage.
 */
class UriMessage extends SccpMessage {

    /**
     * Initialize common fields for UriMessage.
     */
    protected UriMessage () {
    	uri = "";
    }

    protected int transactionId;
    protected String uri;
    protected String deviceName;

    /**
     * Read the payload of the Uri Message.
     */
    @Override
    void readPayload (SccpInputStream iostream)
        throws IOException {
        transactionId = iostream.readInt ();
        // The URI is a 256-byte fixed field and the device name a 40-byte one; readFixedString
        // consumes the whole width even when the text is shorter.
        resolveUri(iostream.readFixedString (256));
        deviceName = iostream.readFixedString (40);
    }
    
    // Replaces the #DEVICENAME# and #EMCC# placeholders in the URI
    protected final void resolveUri(String s)
    {
    	MessageRegistry.logInfo(getClass().getName(), (new StringBuilder()).append("Original URI String: '").append(s).append("'").toString());
    	StringBuffer stringbuffer = new StringBuffer(s);
    	int i = s.indexOf("#DEVICENAME#");
    	// Only the first occurrence is replaced, and a placeholder at position 0 is left in place
    	// because the test is i > 0.
    	if(i > 0)
    	{
    		Object obj = SystemManager.getPropertyManager().getProperty("device.settings.network.hostname");
    		stringbuffer.replace(i, i + "#DEVICENAME#".length(), obj.toString());
    	}
    	// The search runs on the buffer after the first replacement, so k already reflects any
    	// change in length.
    	int k = stringbuffer.toString().indexOf("#EMCC#");
    	if(k > 0)
    	{
    		stringbuffer.replace(k, k + "#EMCC#".length(), "true");
    	}
    	uri = stringbuffer.toString();
    	MessageRegistry.logInfo(getClass().getName(), (new StringBuilder()).append("Final URI String: '").append(uri).append("'").toString());
    }


    /**
     * Dispatch the message.
     */
    @Override
    final void dispatch () {
        if( messageSinkTableValue () != null )
            messageSinkTableValue ().onServiceUrl (transactionId, deviceName, this.uri);
    }
}
