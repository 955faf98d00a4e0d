// Stand-in for the Crashlytics NDK kit; it loads no native library.
package com.crashlytics.android.ndk;

import io.fabric.sdk.android.Kit;

public class CrashlyticsNdk extends Kit {
}
