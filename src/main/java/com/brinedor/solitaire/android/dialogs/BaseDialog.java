/*
 * Keeps the shared banner in step with the dialog. The banner is prepared once the dialog is
 * created, shown only after show has made the dialog visible, and hidden before the dialog hides
 * or is dismissed.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;

import com.brinedor.solitaire.adUtils.InterstitialAdManager;

/** BaseNoBannerDialog that also shows the bottom banner while it is up, as BaseBannerDialog does. */
public abstract class BaseDialog extends BaseNoBannerDialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InterstitialAdManager.getInstance(getContext()).initBanner(getContext());
    }

    @Override
    public void show() {
        super.show();
        // super.show can return with the dialog still not showing, so the banner follows only a
        // visible dialog.
        if (isShowing()) {
            InterstitialAdManager.getInstance(getContext()).showBanner();
        }
    }

    @Override
    public void hide() {
        InterstitialAdManager.getInstance(getContext()).hideBanner();
        super.hide();
    }

    @Override
    public void dismiss() {
        InterstitialAdManager.getInstance(getContext()).hideBanner();
        super.dismiss();
    }
}
