/*
 * Holds a name and an optional value, percent-encoded on request in the device's charset, and
 * joins them as name=value in toString. Encoding copies unreserved characters as they are and
 * writes every other character as %XX bytes with uppercase hex.
 */
package cip.service;

import cip.logger.LogLevel;
import cip.props.BooleanProperty;
import cip.props.StringProperty;
import cip.sys.SystemManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.BitSet;

public final class EncodedNameValue {

    /**
     * 66 characters are set: ASCII letters, digits and - _ . *. Since BitSet.get returns false
     * past the set bits, every char above 255 counts as reserved.
     */
    static BitSet unreservedChars = new BitSet(256);

    final String name;

    /**
     * A null value means the pair has no value, and toString then leaves out the '='.
     */
    String value;    

    static {
        for (int p = 'a'; p <= 'z'; p++) {
            unreservedChars.set(p);
        }

        for (int p = 'A'; p <= 'Z'; p++) {
            unreservedChars.set(p);
        }

        for (int d = '0'; d <= '9'; d++) {
            unreservedChars.set(d);
        }   

        unreservedChars.set('-');
        unreservedChars.set('_');
        unreservedChars.set('.');
        unreservedChars.set('*');
    }

    EncodedNameValue(String name, String value, boolean encoded) {
        if (encoded) {            
            String encoding;
            // UTF-8 is used when the call agent reports unicode support; otherwise the user
            // locale's charset property decides.
            if (((BooleanProperty) SystemManager.getPropertyManager()
                    .getProperty("device.callagent.unicodesupported"))
                    .getValue())
                encoding="utf-8";
            else 
              encoding = ((StringProperty) StringProperty
                    .getProperty("device.settings.config.localization.userlocale.charset"))
                    .getValue();
            if (ServicesLog.isLoggable(LogLevel.INFO))
                ServicesLog.debugLogger.info(getClass().getName(), "?", "Encoding is "
                        + encoding);
          
            this.name = percentEncode(name,encoding);
          
            // A null value stays null instead of being encoded, which keeps the name-only form in
            // toString.
            this.value = (value == null) ? null : percentEncode(value,encoding);       
            if (ServicesLog.isLoggable(LogLevel.INFO))
                ServicesLog.debugLogger.info(getClass().getName(), "?", "Encoded name is "
                    + this.name);
        } else {
            this.name = name;
            this.value = value;
        }
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Name "a" with value null gives "a"; with value "b" it gives "a=b".
        StringBuffer buf = new StringBuffer(this.name);
        if (this.value == null) {
            return buf.toString();
        }
        buf.append('=');
        buf.append(this.value);

        return buf.toString();
    }

    /*
     * Percent encode a string in the given charset. Returns the source string
     * unchanged when no character needed encoding.
     */
    String percentEncode(String src, String enc) {
        boolean sub = false;
        boolean withinBuffer = false;
        int byteArrayInitialSize = 10;
        // sub records whether any character was encoded; withinBuffer records that an unreserved
        // character came after the last encoded one.
        StringBuffer dst = new StringBuffer(src.length());

        ByteArrayOutputStream byStr = new ByteArrayOutputStream(
                byteArrayInitialSize);
        BufferedWriter bufStr = null;
        try {
            // One writer turns characters into charset bytes; they collect in byStr, and byStr is
            // emptied after each encoded character.
            bufStr = new BufferedWriter(new OutputStreamWriter(byStr,enc));
        } catch (Exception e) {
            ServicesLog.debugLogger.logException(e);      
        }
        for (int pos = 0; pos < src.length(); pos++) {
            int codepoint = src.charAt(pos);
            if (unreservedChars.get(codepoint)) {
                dst.append((char) codepoint);
                withinBuffer = true;
            } else {
                try {
                    // After a run of unreserved characters, a new writer is wrapped around the
                    // same byte stream before the next reserved character is written.
                    if (withinBuffer) {
                        bufStr = new BufferedWriter(new OutputStreamWriter(
                                byStr,enc));
                        withinBuffer = false;
                    }                
                    bufStr.write(codepoint);
                   
                    // A high surrogate followed by a low surrogate is written as a pair, so the
                    // charset sees the whole code point; pos++ then skips the low half.
                    if(Character.isHighSurrogate((char) codepoint) && ((pos+1)<src.length()) ){
                        char cval = src.charAt(pos+1);
                        if(Character.isLowSurrogate(cval)){
                            bufStr.write(cval);
                            pos++;                               
                        }
                    }
                    
                    // Flushing pushes the encoded bytes into byStr before they are read below.
                    bufStr.flush();
                } catch (IOException ioe) {
                    // If writing fails, the character is dropped from the output and the buffered
                    // bytes are discarded.
                    byStr.reset();
                    continue;
                }
                byte[] ba = byStr.toByteArray();
                for (int j = 0; j < ba.length; j++) {
                    dst.append('%');            
                    // Each byte gives two hex digits. For example, byte 0xC3 gives (0xC3 >> 4) &
                    // 0xF = 12, which is 'c', and 3, so the output is "%C3". The mask also drops
                    // the sign bits that come from a negative byte.
                    char ch = Character.forDigit((ba[j] >> 4) & 0xF, 16);                                 
                    if (Character.isLetter(ch))   {                   
                        // forDigit returns lowercase 'a' to 'f'; subtracting 32 turns them into
                        // 'A' to 'F'.
                        ch -= 32;                        
                    }                                     
                   dst.append(ch);          
                   ch = Character.forDigit(ba[j] & 0xF, 16);                                          
                    if (Character.isLetter(ch)){                        
                        ch -= 32;                       
                    }              
                    dst.append(ch);    
                }
                byStr.reset();
                sub = true;
            }
        }
        // When nothing was encoded, the original string object is returned. In UTF-8, "a b"
        // becomes "a%20b".
        return (sub ? dst.toString() : src);

    }
}
