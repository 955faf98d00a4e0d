/*
 * Lets a type hand over its value as already-escaped JSON bytes.
 */
package com.brinedor.solitaire.http;

public interface JsonValueInterface {
    byte[] getEscapedJsonValue();
}
