/*
 * Shows the slide-up unlock hint. The base class inflates stubview_up_unlock into the stub, and
 * this class pulses the arrow image with an endless, reversing fade while it runs.
 */
package com.brinedor.chargeprotection.charing;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.brinedor.chargeprotection.R;

public class SlideUpUnlock extends SlideUpUnlockStub {
    /**
     * Field initializers run after the superclass constructor, so inflatedView is already set when
     * this lookup runs.
     */
    private View imgSlideAnimUp = inflatedView.findViewById(R.id.img_slide_anim_up);

    private Animation slideUnlockAnim;

    public SlideUpUnlock(ViewStub viewStub) {
        super(viewStub);
        initAnimator();
    }

    private void initAnimator() {
        // Alpha goes from 0.8 to 0.2 over 1.5 s, then back again, with no end.
        slideUnlockAnim = new AlphaAnimation(0.8f, 0.2f);
        slideUnlockAnim.setDuration(1500);
        slideUnlockAnim.setRepeatCount(Animation.INFINITE);
        slideUnlockAnim.setRepeatMode(Animation.REVERSE);
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.stubview_up_unlock;
    }

    @Override
    public void start() {
        // Cancelling first resets the animation so that a repeated start begins from the
        // beginning.
        slideUnlockAnim.cancel();
        imgSlideAnimUp.startAnimation(slideUnlockAnim);
    }

    @Override
    public void stop() {
        imgSlideAnimUp.clearAnimation();
        // Also releases the ButterKnife bindings made in the base constructor.
        super.dstroy();
    }
}
