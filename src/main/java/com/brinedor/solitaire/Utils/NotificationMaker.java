/*
 * Builds a local-push Notification: it takes a large icon from a file path or from the app icon,
 * fills in a default title, then asks PushHelpr for a custom notification. Only when that returns
 * null does it build one itself, with a tap intent to the main class and a builder chosen by API
 * level. Any throwable along the way is logged and turns into a null result, so callers must check
 * for null.
 */
package com.brinedor.solitaire.Utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.brinedor.push.PushHelpr;

public class NotificationMaker {

	String TAG = "NotificationMaker";

	@SuppressWarnings("deprecation")
	public static Bitmap getBitmapByFilePath(String filePath) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(filePath);
		} catch (Throwable e) {
			PushHelpr.logException(e);
		}
		return bitmap;
	}

	@SuppressWarnings("deprecation")
	public static Notification generateNotification(Context mContext, String aBitmapPath,
			String aTitle, String aText, String aRingXmlName) {
		try {
			Bitmap cBitmap;
			if (aBitmapPath == null) {
				// The cast assumes the app icon resource is a BitmapDrawable; any other drawable
				// throws, and the method returns null.
				Drawable drawable = mContext.getResources().getDrawable(PushHelpr.s_appIcon);
				BitmapDrawable d = (BitmapDrawable) drawable;
				cBitmap = d.getBitmap();
			} else
				cBitmap = getBitmapByFilePath(aBitmapPath);
			if (aTitle == null)
				aTitle = PushHelpr.s_defaultTitle;

			int smallIcon = PushHelpr.s_pushIcon;

			Notification notification = PushHelpr.getCustomNotification(mContext, aTitle, aText, smallIcon, cBitmap);
			if (notification == null) {
				// The tap target is the configured main class, marked with the LocalPush extra;
				// CLEAR_TOP with SINGLE_TOP reuses an instance already on top instead of stacking
				// a new one.
				Intent mIntent = new Intent(mContext, PushHelpr.s_mainClass);

				mIntent.putExtra("LocalPush", true);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

				// With request code 0 and FLAG_UPDATE_CURRENT, each new notification updates the
				// extras of the earlier pending intent rather than creating another.
				PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, mIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				Uri soundUri = null;
				if (aRingXmlName != null) {
					soundUri = Uri.parse(aRingXmlName);
				}

				if (android.os.Build.VERSION.SDK_INT >= 16) {
					notification = getNewVersionNotification(mContext, contentIntent, aTitle, aText, smallIcon, cBitmap,
							soundUri);
				} else if (android.os.Build.VERSION.SDK_INT >= 11) {
					notification = get11_16VersionNotification(mContext, contentIntent, aTitle, aText, smallIcon,
							cBitmap, soundUri);
				}

				// Only a self-built notification gets auto-cancel and the default-sound fallback;
				// one from PushHelpr is returned untouched.
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				if (soundUri == null)
					notification.defaults |= Notification.DEFAULT_SOUND;
			}

			return notification;

		} catch (Throwable e) {
			Log.e("NotificationMaker", e.toString());
			PushHelpr.logException(e);

		}
		return null;

	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected static Notification getNewVersionNotification(Context context, PendingIntent pit, String title,
			String text, int smallIcon, Bitmap bitmap, Uri sound) {
		// Sound is set only when one was given; otherwise the caller adds DEFAULT_SOUND
		// afterwards.
		if (sound == null)
			return new Notification.Builder(context).setContentTitle(title).setContentText(text)
					.setContentIntent(pit).setSmallIcon(smallIcon).setLargeIcon(bitmap).build();
		else
			return new Notification.Builder(context).setContentTitle(title).setContentText(text)
					.setContentIntent(pit).setSmallIcon(smallIcon).setLargeIcon(bitmap).setSound(sound).build();
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected static Notification get11_16VersionNotification(Context context, PendingIntent pit, String title,
			String text, int smallIcon, Bitmap bitmap, Uri sound) {
		// For API 11 to 15, getNotification() stands in for build(), and auto-cancel is set here
		// as well as by the caller.
		Notification.Builder builder = new Notification.Builder(context).setAutoCancel(true).setContentTitle(title)
				.setContentText(text).setContentIntent(pit).setSmallIcon(smallIcon).setLargeIcon(bitmap)
				.setSound(sound).setWhen(System.currentTimeMillis()).setOngoing(false);
		return builder.getNotification();
	}

}
