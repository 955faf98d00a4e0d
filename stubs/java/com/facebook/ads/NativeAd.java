// Stand-in for the Facebook Audience Network SDK: a test native ad whose texts come from its
// placement id; it has no images (no network). A tap on a registered view is reported to the
// ad's listener as a click; no page opens.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAd extends TestAd {
    private final List<View> registered = new ArrayList<View>();
    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onAdClicked(NativeAd.this);
            }
        }
    };

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the cache flag, which Audience Network uses to choose what media to prefetch.
     */
    public void loadAd(MediaCacheFlag flag) {
        loadAd();
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdTitle() {
        return "Test ad " + placementId;
    }

    public String getAdSubtitle() {
        return "Test subtitle " + placementId;
    }

    public String getAdBody() {
        return "Test text " + placementId;
    }

    public String getAdCallToAction() {
        return "Install " + placementId;
    }

    /**
     * Always a fixed 4.5 of 5, whereas Audience Network gives the ad's own rating.
     */
    public Rating getAdStarRating() {
        return new Rating();
    }

    public Image getAdIcon() {
        return new Image();
    }

    public Image getAdCoverImage() {
        return new Image();
    }

    /**
     * Does nothing here; Audience Network loads the image into the view.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    public void registerViewForInteraction(View view) {
        registerViewForInteraction(view, Collections.singletonList(view));
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(click);
            registered.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        public String getUrl() {
            return null;
        }
    }

    public static class Rating {
        public double getScale() {
            return 5;
        }

        public double getValue() {
            return 4.5;
        }
    }
}
