/*
 * Adds a fixed bottom offset, in pixels, under the last adapter item of a RecyclerView only.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GoRunSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public GoRunSpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // Only the last item gets a bottom spacing

        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            // Only the bottom edge is set, so the other three edges keep the values RecyclerView
            // passed in.
            outRect.bottom = space;
        }

    }
}
