/*
 * Serves as a list item holder that shows one game's icon and opens that game's store link when
 * the icon is tapped. The constructor finds the image, binds ButterKnife, calls hindViews and
 * installs the click handler; only if all of that succeeds is isInitialized set. bindData always
 * stores the config, but it loads the icon with Glide and calls showViews only once the holder is
 * initialized.
 */
package com.brinedor.chargeprotection.charing;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.holder.AbsWeatherItemHolder;

public class MarketHolderForGameList extends AbsWeatherItemHolder {

    ImageView imageView;

    /**
     * Stays false if binding throws in the constructor, which makes bindData skip image loading
     * and showing.
     */
    private boolean isInitialized = false;
    private GameConfig config;

    public MarketHolderForGameList(View view) {
        super(view);
        imageView = (ImageView) view.findViewById(R.id.img);
        try {
            ButterKnife.bind(this, view);
            this.hindViews();
            isInitialized = true;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // config is null until bindData runs, so taps before then do nothing.
                    if (config != null) {
                        MarketHelper.openToMarket(getContextView().getContext(), config.getUrl());
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override protected void onAttached() {
        super.onAttached();
    }

    @Override public void onDestory() {

    }

    public void bindData(GameConfig config) {
        this.config = config;
        if (isInitialized) {
            try {
                // Loads through the application context, so the request is not tied to an
                // activity's lifecycle.
                Glide.with(ChargeLockUtil.getApplication())
                    .load(config.getIconRec())
                    .placeholder(R.color.transparent_black_20)
                    .centerCrop()
                    .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.showViews();
        }
    }

    public View getContextView() {
        return imageView;
    }
}
