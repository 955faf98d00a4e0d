/*
 * RecyclerView view holder that wraps one item view and lets an adapter fill it by view id.
 * getView finds each child once with findViewById and caches it. Every setter goes through
 * getView, casts to the widget type it needs and returns this, so calls can be chained. A missing
 * id or a mismatched widget type fails only when a setter touches that view.
 */
package com.brinedor.chargeprotection.charing.games.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Maps view id to the child found for it. getView fills it on demand and never removes
     * entries, so they last as long as the holder is reused.
     */
    private final SparseArray<View> views;

    public View convertView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.views = new SparseArray<View>();
        this.convertView = itemView;
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The cast is unchecked, so the caller's target type decides. Asking for an ImageView with a
     * TextView's id throws ClassCastException at the assignment in the caller.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // A lookup that finds nothing stores null. The next call treats that as a miss and
        // searches again.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    
    public BaseViewHolder linkify(int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public BaseViewHolder setBackground(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public BaseViewHolder setBackgroundColor(int viewId, int color){
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }
    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    
    public BaseViewHolder setOnClickListener( int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    
    public BaseViewHolder setOnLongClickListener( int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    
    public BaseViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    
    /**
     * Max is set first because ProgressBar clamps progress to the current max. With max 100,
     * setProgress(id, 150, 200) ends at 150, while the reverse order would leave 100.
     */
    public BaseViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }
    
    public BaseViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    
    /**
     * Max goes first for the same clamping reason as in setProgress with a max.
     */
    public BaseViewHolder setRating(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    
    /**
     * The int is a string resource id. A plain number must go through the CharSequence overload,
     * or it is looked up as a resource.
     */
    public BaseViewHolder setText(int viewId, int resId) {
        TextView view = getView(viewId);
        view.setText(resId);
        return this;
    }

    
    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    
    public BaseViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Hidden means GONE, so the view also gives up its layout space instead of leaving a blank
        // gap as INVISIBLE would.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

}
