/*
 * Checked exception built from a message, or from another throwable whose message it copies and
 * which getCause then returns.
 */
package com.bridanor.foreui.widget.enhance;

public class AppException extends Exception {
    
    private static final long serialVersionUID = 0L;
    
    private Throwable cause;

    public AppException(String message) {
        super(message);
    }
    
    public AppException(Throwable e) {
        super(e.getMessage());
        this.cause = e;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }
    
}
