// Stand-in for the Altamob SDK: a load error.
package com.altamob.sdk;

public class AltamobError {
    private final String message;

    public AltamobError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
