/*
 * An IOException subtype that only carries a detail message.
 */
package com.brinedor.solitaire.http;

import java.io.IOException;

public class Base64DataException extends IOException {
    public Base64DataException(String detailMessage) {
        super(detailMessage);
    }
}
