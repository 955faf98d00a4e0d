/*
 * Holds one AES-128 key and encrypts with it. generateKey must run before getKey or encrypt, and
 * init before encrypt. Each encrypt re-inits the one stateful cipher with the key and is
 * synchronized, so concurrent calls can't interleave their IV and data.
 */
package com.zendanex.adsdk.utils;

import java.security.GeneralSecurityException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * The tracker's AES session key. encrypt returns a fresh random 16-byte IV followed by the
 * AES/CBC/PKCS5Padding ciphertext.
 */
public class Cipher {

    private SecretKey key;
    private javax.crypto.Cipher cipher;

    public void generateKey() throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance("AES");
        generator.init(128);
        key = generator.generateKey();
    }

    public void init() throws GeneralSecurityException {
        cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
    }

    public byte[] getKey() {
        return key.getEncoded();
    }

    public synchronized byte[] encrypt(byte[] data) {
        try {
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            // The cipher is re-initialised on every call without an IV of its own, which is why
            // getIV gives a new one each time. AES IVs are 16 bytes, so a reader splits the result
            // at byte 16.
            byte[] iv = cipher.getIV();
            // PKCS5 pads to whole 16-byte blocks: 5 bytes of input give 16 bytes of ciphertext and
            // a 32-byte result, and 16 bytes of input give 32.
            byte[] encrypted = cipher.doFinal(data);
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (GeneralSecurityException e) {
            // Checked crypto errors surface as an unchecked exception, so encrypt declares no
            // throws.
            throw new IllegalStateException(e);
        }
    }
}
