/*
 * Base class for views inflated lazily from a ViewStub. The constructor puts the subclass's layout
 * on the stub, inflates it, keeps the context and root view, and binds ButterKnife fields, which
 * dstroy releases later. Subclasses run the content through start and stop.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class SlideUpUnlockStub {
    protected Context context;
    protected Unbinder unbinder;
    protected View inflatedView;

    public SlideUpUnlockStub(ViewStub viewStub) {
        // The layout must be set before inflate(). The inflateLayoutId override is called here,
        // before the subclass's own fields are initialized.
        viewStub.setLayoutResource(inflateLayoutId());
        context = viewStub.getContext();
        inflatedView = viewStub.inflate();
        unbinder = ButterKnife.bind(this, inflatedView);
    }

    @LayoutRes
    protected abstract int inflateLayoutId();

    public abstract void start();
    public abstract void stop();

    @CallSuper
    protected void dstroy(){
        try {
            // Errors from unbinding are printed and swallowed, so cleanup never throws.
            if(unbinder != null){
                unbinder.unbind();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
