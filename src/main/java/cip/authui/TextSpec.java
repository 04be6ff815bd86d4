package cip.authui;

/**
 * Fixed content, hint and limit, with public mutable editing state next to them.
 */
public final class TextSpec
{
    public final String text;
    public final String hint;
    public String value = "";
    public int position = 0;
    public int lines = 1;
    public boolean wrapped = false;
    public final int maxLen;
    /** Dial requests: send the digits to a call instead of dialing, and the dial options. */
    public boolean sendDigits = false;
    public String externalAppId = "";
    public int useExternalAppUi = 0;
    public int audibleFeedback = 0;
    
    TextSpec(String content, String hint, int maxLen)
    {
        this.text = content;
        this.hint = hint;
        this.maxLen = maxLen;
    }
}
