/*
 * Builds the pieces of ad event reports and hands out per-type event IDs, all through static
 * state. initSession creates a cipher key once and stores its encoded form in sessionKey.
 * writeHeader appends device fields, plus that key for types that need encryption. buildPayload
 * turns one line into either plain newline-terminated UTF-8 or an encrypted, length-prefixed
 * block. needsEncryption decides which form is used, both in headers and in payloads. initSession
 * must succeed before either method is used for an encrypted type; otherwise the header write
 * returns false and the payload is null.
 */
package com.zendanex.adsdk.tracker;

import android.content.Context;

import com.zendanex.adsdk.utils.Cipher;
import com.zendanex.adsdk.utils.Codec;
import com.zendanex.adsdk.utils.DeviceInfo;
import com.zendanex.adsdk.utils.EventType;
import com.zendanex.adsdk.utils.Logger;
import com.zendanex.adsdk.utils.StatusInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public final class AdReporter {
	/** 事件ID编号 */
	public static String adShowId, adShowImageId, adTrackerId, adClickId,
			adGetResourceId, adInstallId, errorId, errorPreloadId,
			adGetResourceTimeId, adMetaId, adInstallPkgId;

	public static int pendingCount = 0, failCount = 0, successCount = 0,
			sendTimeout = 0, sendRetryLimit = 0, lastSendTime = 0,
			batchSize = 0, sentCount = 0, dropCount = 0, maxQueue = 0,
			flushInterval = 0;

	private static Cipher encoder = null;

	/**
	 * The encoded cipher key, sent in headers of encrypted types. It is null before initSession
	 * runs or after it fails.
	 */
	public static byte[] sessionKey = null;

	/** 标识是否已执行过会话初始化 */
	public static boolean initialized = false;

	private static boolean enabled = false; // default is false

	// 为一次会话生成密钥
	public static void initSession() {
		if (!initialized) {
			try {
				encoder = new Cipher();

				encoder.generateKey();
				encoder.init();
				encoder.getKey();
				sessionKey = Codec.encode(encoder.getKey());
			} catch (Exception e) {
				encoder = null;
				sessionKey = null;
				if (Logger.isEnabled())
					Logger.error(AdReporter.stackTraceOf(e));
			}
			initialized = true;
		}
	}

	/**
	 * Returns the stored ID for the type, stores the result back, and either creates the ID from
	 * the current time on first use or replaces it once it has expired. A name that is not an
	 * EventType constant makes valueOf throw before the switch, and a null name throws as well.
	 * Constants without a case get an empty string. ad_runningprocess returns a fixed string
	 * instead of an ID.
	 */
	public static String getEventId(String eventType) {
		long sysTime = 0;
		switch (EventType.valueOf(eventType)) {
		case error:
			if (null != errorId) {
				eventType = refreshIfExpired(errorId);
				errorId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				errorId = eventType;
			}
			break;

		case error_preload:
			if (null != errorPreloadId) {
				eventType = refreshIfExpired(errorPreloadId);
				errorPreloadId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				errorPreloadId = eventType;
			}

			break;

		case ad_show:
			if (null != adShowId) {
				eventType = refreshIfExpired(adShowId);
				adShowId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adShowId = eventType;
			}

			break;
		case ad_click:
			if (null != adClickId) {
				eventType = refreshIfExpired(adClickId);
				adClickId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adClickId = eventType;
			}

			break;
		case ad_tracker:
			if (null != adTrackerId) {
				eventType = refreshIfExpired(adTrackerId);
				adTrackerId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adTrackerId = eventType;
			}

			break;
		case ad_getadresource:
			if (null != adGetResourceId) {
				eventType = refreshIfExpired(adGetResourceId);
				adGetResourceId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adGetResourceId = eventType;
			}

			break;
		case ad_install:
			if (null != adInstallId) {
				eventType = refreshIfExpired(adInstallId);
				adInstallId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adInstallId = eventType;
			}

			break;
		case ad_getadresource_timeused:
			if (null != adGetResourceTimeId) {
				eventType = refreshIfExpired(adGetResourceTimeId);
				adGetResourceTimeId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adGetResourceTimeId = eventType;
			}

			break;
		case ad_show_image:
			if (null != adShowImageId) {
				eventType = refreshIfExpired(adShowImageId);
				adShowImageId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adShowImageId = eventType;
			}

			break;
		case ad_meta:
			if (null != adMetaId) {
				eventType = refreshIfExpired(adMetaId);
				adMetaId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adMetaId = eventType;
			}

			break;
		case ad_runningprocess:
			eventType = "ad_runnningprocess";
			break;
		case ad_installpkg:
			if (null != adInstallPkgId) {
				eventType = refreshIfExpired(adInstallPkgId);
				adInstallPkgId = eventType;
			} else {
				sysTime = System.currentTimeMillis();
				eventType = Long.toString(sysTime);
				adInstallPkgId = eventType;
			}

			break;
		default:
			if (Logger.isEnabled())
				Logger.debug("can't find this type=" + eventType);
			eventType = "";
			break;
		}
		return eventType;
	}

	/**
	 * 判断事件ID是否过期
	 */
	private static String refreshIfExpired(String preId) {
		String currId = null;
		long sysTime = System.currentTimeMillis();
		// A stored ID that is not a decimal long throws NumberFormatException here.
		long idTime = Long.valueOf(preId).longValue();
		long diff = sysTime - idTime;
		// Example: an ID made at 1,000 and read at 172,801,001 gives a diff of 172,800,001, so the
		// current time replaces it. A diff of exactly the limit keeps the old ID.
		if (diff > 172800000) { // 2 days later.

			currId = Long.toString(sysTime);
		} else {
			currId = preId;
		}
		return currId;
	}

	/**
	 * Appends the header in one write at the end. If any step throws, such as a null sessionKey
	 * for an encrypted type, it returns false and nothing is appended.
	 */
	public static boolean writeHeader(ByteArrayOutputStream out, String type,
			Context context) {
		boolean result = true;

		try {
			byte[] version = "3.4".getBytes("UTF8");
			byte[] deviceId = DeviceInfo.getDeviceId(context).getBytes("UTF8");

			byte[] phoneModel = "".getBytes("UTF8");

			byte[] country = DeviceInfo.getCountryCode(context).getBytes("UTF8");

			// Each field is a two-byte big-endian length followed by its UTF-8 bytes. For example,
			// "3.4" becomes 00 03 and then three bytes, and the empty phone model takes just 00
			// 00.
			int headerSize = 2 + version.length // length prefix + version
					+ 2 + deviceId.length + 2 + phoneModel.length
					+ 2 + country.length;

			// needsEncryption is checked again when the fields are put, so both checks must agree
			// for the buffer size to match what is written.
			if (needsEncryption(type)) {
				headerSize += 2; // session key length
				headerSize += sessionKey.length; // session key
			}

			ByteBuffer buf = ByteBuffer.wrap(new byte[headerSize]);

			buf.putShort((short) version.length);
			buf.put(version);

			buf.putShort((short) deviceId.length);
			buf.put(deviceId);

			buf.putShort((short) phoneModel.length);
			buf.put(phoneModel);

			buf.putShort((short) country.length);
			buf.put(country);

			if (needsEncryption(type)) {
				buf.putShort((short) sessionKey.length);
				buf.put(sessionKey);
			}

			out.write(buf.array());
		} catch (Exception e) {
			result = false;
			if (Logger.isEnabled())
				Logger.error(AdReporter.stackTraceOf(e));
		}

		return result;
	}

	/**
	 * The plain form is the line plus a newline in UTF-8. A null line is encoded as the text
	 * "null".
	 */
	private static byte[] encodeLine(String line) {
		byte[] bytes = null;
		try {
			bytes = new StringBuilder(String.valueOf(line)).append('\n').toString()
					.getBytes("UTF8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * The encrypted form is the encrypted bytes of the line plus a newline, preceded by their
	 * length as a two-byte short. A length over 32767 wraps negative in the cast, so nothing is
	 * built and null is returned. A null encoder throws out of this method to the caller.
	 */
	private static byte[] encodeEncrypted(String line) {
		byte[] bytes = null;
		try {
			byte[] encrypted = encoder.encrypt(new StringBuilder(String.valueOf(line)).append('\n').toString()
					.getBytes("UTF8"));

			short len = (short) encrypted.length;
			if (len >= 0) {
				ByteBuffer buf = ByteBuffer.wrap(new byte[2 + len]);
				buf.putShort(len);
				buf.put(encrypted);
				bytes = buf.array();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Any exception yields null, such as a line too long to encrypt or no encoder after a failed
	 * initSession.
	 */
	public static byte[] buildPayload(String line, String eventType) {

		byte[] payload = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			// A null array from either encoder makes write throw, and the catch turns that into a
			// null result.
			if (needsEncryption(eventType)) {
				byte[] data = encodeEncrypted(line);
				out.write(data);
			} else {
				byte[] data = encodeLine(line);
				out.write(data);
			}
			payload = out.toByteArray();

			out.close();
		} catch (Exception e) {
		}

		return payload;

	}

	/**
	 * Only these five type names are encrypted. Matching is exact and case-sensitive, and null
	 * gives false.
	 */
	public static boolean needsEncryption(String type) {
		return "ad_meta".equals(type)
				|| "ad_show".equals(type)
				|| "ad_click".equals(type)
				|| "ad_runningprocess".equals(type)
				|| "ad_installpkg".equals(type);
	}

	/**
	 * Writes two bytes: 1 or 0 for retryNext, then the status code cast to a byte. Only the code's
	 * low eight bits survive, so 300 becomes 44.
	 */
	public static boolean writeStatus(ByteArrayOutputStream out, StatusInfo info) {
		boolean result = true;

		try {
			byte[] data = new byte[] { (byte) ((info.retryNext ? 1 : 0)),
					(byte) (info.statusCode) };
			out.write(data);
		} catch (Exception e) {
			result = false;
			if (Logger.isEnabled())
				Logger.error(AdReporter.stackTraceOf(e));
		}

		return result;
	}

	/**
	 * Only the exact type "error" uses the error-report check, and every other type uses the
	 * event-report check. A null type throws.
	 */
	public static boolean selectChannel(Context context, String type) {
		if (type.equals("error"))
			return DeviceInfo.canSendErrorReport(context); // error event
		else
			return DeviceInfo.canSendEventReport(context);
	}

	/**
	 * Returns the full printed stack trace as text for logging.
	 */
	public static String stackTraceOf(Exception ex) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);

		return sw.toString();
	}
}
