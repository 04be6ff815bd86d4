/*
 * Exception for a failed install that keeps its error type apart from an optional detail, so
 * callers can branch on the type alone.
 */
package midp.midletsuite;

import java.io.IOException;

/**
 * Signals that a MIDlet installation failed.
 */
public class InstallException extends IOException {

    private String errorType; // type of error
    
    /**
     * Starts empty, so toString after the one-argument constructor ends with "type: ".
     */
    private String detail = ""; // optional detail

    public InstallException(String type) {
        super(type);
        errorType = type;
    }

    public InstallException(String type, String detail){
        // The message joins both parts, e.g. type "Permission authorization failure" and detail
        // "x" give "Permission authorization failure: x".
        super(type+": "+detail);
        errorType = type;
        this.detail = detail;
    }
    
    public String getErrorType() {
        return errorType;
    }

    @Override
    public String toString(){
        return "Install Exception: "+errorType+": "+detail;
    }
}
