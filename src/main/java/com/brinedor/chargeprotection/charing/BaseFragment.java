/*
 * Keeps the fragment's created view in rootView for subclasses; it is set once onViewCreated runs
 * and is null before that.
 */
package com.brinedor.chargeprotection.charing;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment {

    protected View rootView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
    }
}
