// Stand-in for the Google User Messaging Platform SDK (not the real SDK): only the members the app calls; no consent form is required.
package com.google.android.ump;

public class FormError {
    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
