/*
 * Client side of SecurityService that turns each call into a message sent to the target sink.
 * Every method except two builds a SecurityMessage with a numeric method code and boxed arguments,
 * hands it to getSink().sinkMessage and then blocks on the message for its result. statusMessage
 * sends a plain Message and does not wait, while eraseCTL skips the queue and calls the native
 * layer itself. The method codes match the numbers noted in SecurityService, so the handler on the
 * sink side must use the same codes.
 */
package cip.sec;

import cip.props.ByteArrayProperty;
import cip.sys.Message;
import cip.sys.MessageSink;

public final class SecurityServiceProxy
    extends cip.sys.MessageSource
    implements SecurityService
{
    public SecurityServiceProxy(MessageSink target)
    {
        super(target);
    }

    @Override
    public int updateCTL ()
    {
        // Code 9 for updateCTL. Like every blocking call here, it returns -1 if no result comes
        // back.
        SecurityMessage msg = new SecurityMessage (family, this, (short) 9);
        getSink().sinkMessage(msg);
        return msg.getIntResult();
    }

    @Override
    public int eraseCTL ()
    {
        // calls the native layer directly
        return NativeSecurity.eraseCTL ();
    }

     @Override
     public int setSecureMode (int newMode)
     {
         // Code 17. The int argument is boxed as an Integer, because message arguments are
         // objects.
         SecurityMessage msg = new SecurityMessage (family, this, (short) 17, 
                                            new Integer (newMode));
         getSink().sinkMessage(msg);
         return msg.getIntResult();
     }

     @Override
     public int setSecurityEMCCStatus (int isEnabled)
     {
         // Code 24 for the EMCC status.
         SecurityMessage msg = new SecurityMessage (family, this, (short) 24,
                                            new Integer (isEnabled));
         getSink().sinkMessage(msg);
         return msg.getIntResult();
     }

    
     @Override
     public int addSrstToCtl (String address, String unused, String dname, 
                              byte[] body, boolean ena)
     {
         // Code 18 for SRST and 19 for TFTP below. The byte array is wrapped in a
         // ByteArrayProperty and the flag is boxed, which fills the five-argument message
         // constructor.
         SecurityMessage msg = new SecurityMessage (family, this, (short) 18, 
                                            address, unused, dname, 
                                            new ByteArrayProperty (body), 
                                            new Boolean (ena));
         getSink().sinkMessage(msg);
         return msg.getIntResult();
     }

     @Override
     public int addTftpToCtl (String address, String unused, String dname, 
                              byte[] body, boolean ena)
     {
         SecurityMessage msg = new SecurityMessage (family, this, (short) 19, 
                                            address, unused, dname, 
                                            new ByteArrayProperty (body), 
                                            new Boolean (ena));
         getSink().sinkMessage(msg);
         return msg.getIntResult();
     }

     @Override
     public int removeSrstEntities ()
     {
         // Code 20 for removing SRST entries, and 21 for TFTP below.
         SecurityMessage msg = new SecurityMessage (family, this, (short) 20);
         getSink().sinkMessage(msg);
         return msg.getIntResult();
     }

     @Override
     public int removeTftpEntities ()
     {
         SecurityMessage msg = new SecurityMessage (family, this, (short) 21);
         getSink().sinkMessage(msg);
         return msg.getIntResult();
     }

      @Override
      public int lookupCTL (int role)
      {
          // Code 7, with the role boxed as the single argument.
          SecurityMessage msg = new SecurityMessage(family, this, (short) 7, 
                                            new Integer (role));
          getSink().sinkMessage (msg);
          return msg.getIntResult ();
      }


      @Override
      public int getLastCTLError ()
      {
          // Code 8, with no arguments.
          SecurityMessage msg = new SecurityMessage(family, this, (short) 8);
          getSink().sinkMessage (msg);
          return msg.getIntResult ();
      }

    
     @Override
     public void statusMessage (int arg)
     {
         // A plain Message has no result holder, so this call returns as soon as the message is
         // sunk and does not wait for it to be handled.
         Message msg = new Message(family, this, (short) 1, new Integer(arg));
         getSink().sinkMessage(msg);
     }

    @Override
    public int setAuthSecret (String secret)
    {
        // Code 2. The secret string is passed as the message argument as it stands.
        SecurityMessage msg = new SecurityMessage (family, this, (short) 2, secret);
        getSink().sinkMessage(msg);
        return msg.getIntResult();
    }

    @Override
    public int setAuthMode (int mode)
    {
        // Code 3, which AuthModePropertyListener uses with the value 1 or 2.
        SecurityMessage msg = new SecurityMessage(family, this, (short) 3, new Integer(mode));
        getSink().sinkMessage(msg);
        return msg.getIntResult();      
    }

    @Override
    public DeviceAuthStateObject getAuthInfo ()
    {
        // Code 4. The result is null if no answer arrives, and a caller must handle that before
        // reading the state.
        SecurityMessage msg = new SecurityMessage (family, this, (short) 4);
        getSink().sinkMessage(msg);
        return (DeviceAuthStateObject) msg.getResult ();
    }

    @Override
    public CtlInfoObject getCtlInfo()
    {
        // Code 22. Like getAuthInfo, it can give null.
        SecurityMessage msg = new SecurityMessage (family, this, (short) 22);
        getSink().sinkMessage(msg);
        return (CtlInfoObject) msg.getResult ();
    }

    @Override
    public String getCertHash (int formatId)
    {
        // Code 5, returning the hash string or null.
        SecurityMessage msg = new SecurityMessage (family, this, (short) 5, new Integer(formatId));
        getSink().sinkMessage(msg);
        return (String) msg.getResult ();        
    }

    @Override
    public int secureFileOp (int op, String src, String desc)
    {
        // Code 6, with the operation boxed followed by the two file names.
        SecurityMessage msg = new SecurityMessage(family, this, (short) 6, new Integer(op), src, desc);
        getSink().sinkMessage(msg);
        return msg.getIntResult();
    }

    @Override
    public int verifyMIDlet (String name, byte[] sig)
    {
        // Code 23. The signature bytes are wrapped in a ByteArrayProperty, as in the CTL add
        // calls.
        SecurityMessage msg = new SecurityMessage(family, this, (short) 23, 
                                          name, new ByteArrayProperty(sig));
        getSink().sinkMessage(msg);
        return msg.getIntResult();

    }

     @Override
     public int getCertInfo (int type)
     {
         // Code 25, with the server type boxed.
         SecurityMessage msg = new SecurityMessage (family, this, (short) 25, new Integer (type));
         getSink().sinkMessage (msg);
	 return msg.getIntResult();
     }

}
