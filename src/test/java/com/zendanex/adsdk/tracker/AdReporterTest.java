/*
 * Frames one tracker event in memory the way AdReporter writes it, then reads the bytes back to
 * pin down the format. report starts a session, fixes the Android ID and SIM country, checks the
 * four header strings and returns the stream positioned at the payload. Each test then reads its
 * payload and the trailing status bytes. Plain events carry the line as raw text; encrypted ones
 * carry a length-prefixed Base64 key and an IV-first AES/CBC block.
 */
package com.zendanex.adsdk.tracker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.zendanex.adsdk.utils.StatusInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** One event as the tracker frames it: header, payload and status, read back from the stream. */
@RunWith(RobolectricTestRunner.class)
public class AdReporterTest {
    /**
     * Set as the Android ID, so the second header field can be compared with it.
     */
    private static final String DEVICE_ID = "9774d56d682e549c";
    private static final String LINE = "{\"ad\":\"home\",\"pos\":2}";

    private DataInputStream report(String type, boolean retryNext, int statusCode) throws Exception {
        AdReporter.initSession();
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The SIM country is set in lower case, while the header check below expects upper case.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("de");

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(AdReporter.writeHeader(out, type, context));
        out.write(AdReporter.buildPayload(LINE, type));
        StatusInfo status = new StatusInfo();
        status.retryNext = retryNext;
        status.statusCode = statusCode;
        assertTrue(AdReporter.writeStatus(out, status));

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        // Header fields in order: the fixed string 3.4, the Android ID, an empty field, then the
        // country.
        assertEquals("3.4", field(in));
        assertEquals(DEVICE_ID, field(in));
        assertEquals("", field(in));
        assertEquals("DE", field(in));
        return in;
    }

    private static byte[] bytes(DataInputStream in, int length) throws Exception {
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    /**
     * Reads one field: an unsigned big-endian 16-bit length, then that many UTF-8 bytes, so a
     * field holds at most 65535 bytes.
     */
    private static String field(DataInputStream in) throws Exception {
        return new String(bytes(in, in.readUnsignedShort()), "UTF-8");
    }

    /**
     * Each status value is one byte, read back as 0 to 255; the final -1 proves nothing follows
     * them.
     */
    private static void assertStatus(DataInputStream in, int retryNext, int statusCode) throws Exception {
        assertEquals(retryNext, in.read());
        assertEquals(statusCode, in.read());
        assertEquals(-1, in.read());
    }

    @Test
    public void plainEventCarriesNoKeyAndTheLineAsText() throws Exception {
        assertFalse(AdReporter.needsEncryption("ad_tracker"));
        DataInputStream in = report("ad_tracker", false, 200);
        // The plain payload is the line plus a newline with no length prefix, running straight
        // into the status bytes.
        byte[] line = (LINE + "\n").getBytes("UTF-8");
        assertArrayEquals(line, bytes(in, line.length));
        assertStatus(in, 0, 200);
    }

    @Test
    public void encryptedEventCarriesTheSessionKeyAndDecryptsWithIt() throws Exception {
        assertTrue(AdReporter.needsEncryption("ad_click"));
        DataInputStream in = report("ad_click", true, 300);
        // Key and ciphertext each carry their own 2-byte length prefix.
        byte[] encodedKey = bytes(in, in.readUnsignedShort());
        assertArrayEquals(AdReporter.sessionKey, encodedKey);
        byte[] sealed = bytes(in, in.readUnsignedShort());

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key is decoded from Base64, and the first 16 bytes of the sealed block serve as the
        // IV; the rest is the PKCS5-padded ciphertext.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Base64.decode(encodedKey, Base64.NO_WRAP), "AES"),
                new IvParameterSpec(Arrays.copyOf(sealed, 16)));
        byte[] plain = cipher.doFinal(Arrays.copyOfRange(sealed, 16, sealed.length));
        assertEquals(LINE + "\n", new String(plain, "UTF-8"));
        // Only the low byte of the status code is sent: 300 & 0xFF.
        assertStatus(in, 1, 44);
        // a line whose ciphertext would not fit the 2-byte length gives no payload
        assertNull(AdReporter.buildPayload(new String(new char[40000]).replace('\0', 'x'), "ad_click"));
    }
}
