package com.brinedor.chargeprotection.ads;

import android.content.Context;
import android.widget.FrameLayout;

import com.brinedor.chargeprotection.R;

/**
 * The lock screen's template for a big native ad: image, icon, title, text, button and AdChoices.
 */
public class BigAdViewInLockScreen extends FrameLayout {

    public BigAdViewInLockScreen(Context context) {
        super(context);
        inflate(context, R.layout.big_ad_in_lock_screen, this);
    }
}
