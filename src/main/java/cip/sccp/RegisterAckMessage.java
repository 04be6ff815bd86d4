/*
 * Parses a registration acknowledgement and negotiates the SCCP protocol version between the
 * configured property (default 20) and the low byte of an optional trailing flags word. The flag
 * bits are pushed into the input stream and the call agent. Dispatch switches on the result, so
 * readPayload must run first. Versions 13 and 14 commit 12 to the property, drain the stream and
 * request a soft reset; any other version reverts the property and notifies the message sink.
 */
package cip.sccp;

import cip.callagent.CallAgentControl;
import cip.callagent.ForwardProperty;
import cip.logger.LogLevel;
import cip.props.IntegerProperty;
import cip.props.Property;
import cip.props.PropertyException;
import cip.props.PropertyHelper;
import cip.sys.ModuleControl;
import cip.sys.SystemManager;

import java.io.IOException;

/**
 * <p/>
 * Unsolicited SCCP message delivered to inform the library that registration is
 * complete. Protocol versions 13 and 14 are stored as 12 and the module is
 * stopped.
 */
final class RegisterAckMessage extends SccpMessage
{

    /**
     * Read first from the payload and later passed to the message sink with field2 and the device
     * name.
     */
    private int callId;

    /* device name */
    private String deviceName;

    /* extra field */
    private int field2;

    /* SCCP protocol version */
    private int protocolVersion;

    /**
     * default constructor
     */
    RegisterAckMessage()
    {
    }

    /**
     * reads the acknowledgement and negotiates the protocol version.
     */
    void readPayload( SccpInputStream in ) throws IOException
    {
        this.callId = in.readInt();

        // The device name is a fixed string of 6, followed by a short that is read and discarded.
        this.deviceName = in.readFixedString(6);

        // skip short reserved1
        in.readShort();
        this.field2 = in.readInt();

        IntegerProperty p = null;
        // The configured version, or 20 when the property does not exist, is the ceiling for the
        // negotiation below.
        if(Property.propertyExists("device.settings.config.sccpprotocolversion")){
      	  p = (IntegerProperty) Property.getProperty("device.settings.config.sccpprotocolversion");
      	  this.protocolVersion = p.getValue();
        }else{
      	  this.protocolVersion = 20;
        }

        // The flags word is optional; without 4 remaining bytes the configured version stands and
        // no stream or call agent flags change.
        if (in.getRemaining()  >= 4)
        {
            final int flags = in.readInt();
            if (SccpLog.isLoggable(LogLevel.INFO))
            	SccpLog.logger.info(this.getClass().getName(),"?","SCCP RegisterAckMessage maxProtocolVersion=0x" + Integer.toHexString(flags));
            // The low byte is the peer's maximum; for example flags 0x81000011 give a maximum of
            // 17, set ready through bit 31 and set the UTF-8 flag through bit 24.
            int maxProtocolVersion = (flags & 0xff);

            in.setReady((flags & 0x80000000) != 0);
            // Bit 24 goes into the static debugFlag, which then drives both the stream's UTF-8
            // mode and the call agent's unicode support.
            MessageRegistry.debugFlag = (flags & 0x01000000) != 0;
            in.setUtf8Mode(MessageRegistry.debugFlag);
            CallAgentControl aCallAgentQueue = callAgentCqValue();
            if (aCallAgentQueue != null)
            {
            	/* pass the encoding flag on to the call agent */
            	aCallAgentQueue.setUnicodeSupported(MessageRegistry.debugFlag);
            }
            // Bits 22, 20 and 21 select the ended, lenient and multi-byte modes of the stream.
            in.setEnded((flags & 0x00400000) != 0);
            in.setLenient((flags & 0x00100000) != 0);
            in.setMultiByte((flags & 0x00200000) != 0);

            // The three branches keep the smaller of the two values: configured 20 with a maximum
            // of 17 gives 17, while configured 12 with a maximum of 17 stays 12.
            if (this.protocolVersion == maxProtocolVersion)
            {
            	this.protocolVersion = maxProtocolVersion;
           	}
            else if (maxProtocolVersion > this.protocolVersion)
            {
            	this.protocolVersion = this.protocolVersion;
            }
            else
            {
            	this.protocolVersion = maxProtocolVersion;
            }

            in.setChannelValue(this.protocolVersion);

            if (aCallAgentQueue != null)
            {
                // These feature flags follow the peer's maximum, not the negotiated version:
                // static at 4 or below, call features above 4, abbreviated dial at 6 or below.
                aCallAgentQueue.setStaticFlag(maxProtocolVersion <= 4);
                aCallAgentQueue.setCallFeatures(maxProtocolVersion > 4);
                aCallAgentQueue.setAbbreviatedDial(maxProtocolVersion  <= 6);
            }
            // With protocol version 4 and below the URI forward targets are cleared
            if (maxProtocolVersion <= 4) {
            	try 
            	{
            		ForwardProperty fwdUris = (ForwardProperty) SystemManager.getPropertyManager().getProperty(ForwardProperty.getPropertyName(1));
            		fwdUris.clearTargets();

            	}catch  (PropertyException ex) {
            		// A failure to get the forward property is printed and otherwise ignored, so
            		// registration parsing continues.
            		System.out.println(ex.getMessage());
            	}
            }
            
        }
    }

    /**
     * indicates the registration was successful or a reuse is pending.
     */
    void dispatch()
    {
        switch (this.protocolVersion)
        {
            case  13:
            case  14:
            	
            	// Storing 12 means the next readPayload starts from 12. The rest of the stream is
            	// then skipped and a soft reset requested, and onRegisterAck is not called on this
            	// path.
            	PropertyHelper.commitIntegerProperty("device.settings.config.sccpprotocolversion",12);
                ModuleControl moduleControl = (ModuleControl) SystemManager
                .getRegisteredInterface(ModuleControl.class)
                .getInterface(ModuleControl.class);
                skipAvailableBytes();
                moduleControl.softResetRequest();
                break;
            default:
            	// Any other version resets the property to its default before the message sink
            	// hears of the registration.
            	IntegerProperty p = (IntegerProperty) Property.getProperty("device.settings.config.sccpprotocolversion");
            	p.getDefaultableIF().revertToDefault();
            	messageSinkValue().onRegisterAck(streamId(), this.callId, this.field2, this.deviceName);
            	break;
        }
    }
}
