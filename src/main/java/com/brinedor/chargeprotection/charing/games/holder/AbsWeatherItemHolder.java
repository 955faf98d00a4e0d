/*
 * Base for recycler view holders that must free their resources in onDestory. hindViews keeps the
 * item's layout space while hiding it, and showViews shows it again; onAttached is an empty hook.
 */
package com.brinedor.chargeprotection.charing.games.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class AbsWeatherItemHolder extends RecyclerView.ViewHolder {

    public AbsWeatherItemHolder(View itemView) {
        super(itemView);
    }

    protected void onAttached() {
    }

    public abstract void onDestory();

    public void hindViews() {
        itemView.setVisibility(View.INVISIBLE);
    }

    public void showViews() {
        itemView.setVisibility(View.VISIBLE);
    }
}
