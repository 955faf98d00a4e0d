/*
 * Shows games two per row in a RecyclerView: row p shows entries 2p and 2p+1, and the second cell
 * stays hidden when the list has an odd length. Names and icons come from each GameConfig, and
 * Picasso loads the icons. A click on either cell reports the flat list index to the registered
 * listener. One shared rebound Spring shrinks the cell that was touched last and springs it back
 * on release.
 */
package com.brinedor.chargeprotection.charing.games.base;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringSystem;
import com.brinedor.chargeprotection.ChargeLockUtil;
import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.games.holder.BaseViewHolder;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private int itemLayoutId = 0;
    /**
     * The list is stored by reference. Later changes to it appear only after the adapter is
     * notified.
     */
    private List<GameConfig> dataList;
    private OnItemClickListener onItemClickListener;
    /**
     * One spring serves all cells; onTouchView decides which view it scales.
     */
    private Spring spring;
    private View onTouchView;
    /**
     * Spring target while pressed. Scale is 1 - value * 0.4, so a full press gives 1 - 0.4 * 0.4 =
     * 0.84.
     */
    private float scaleValue = 0.4f;

    public GameListAdapter(@NonNull List<GameConfig> dataList) {
        this.itemLayoutId = R.layout.view_game_panel_cell;
        this.dataList = dataList;
        spring = SpringSystem.create().createSpring();
        spring.addListener(simpleSpringListener);

    }

    private SimpleSpringListener simpleSpringListener = new SimpleSpringListener() {
        @Override
        public void onSpringUpdate(Spring spring) {
            // Before the first touch there is no view to scale, so updates are ignored.
            if (onTouchView != null) {
                float value = (float) spring.getCurrentValue();
                float scale = 1f - (value * scaleValue);
                onTouchView.setScaleX(scale);
                onTouchView.setScaleY(scale);
            }
        }
    };

    private void addScaleAnim(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    // The shared spring now drives this view. The previous view keeps the scale it
                    // last received.
                    onTouchView = view;
                    if (spring != null) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                spring.setEndValue(scaleValue);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                spring.setEndValue(0);
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false leaves the event unconsumed, so the click listeners from
                // setListener still fire.
                return false;
            }
        });
    }

    private View getLayoutView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    private void setListener(final BaseViewHolder viewHolder) {
        viewHolder.getView(R.id.cell1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // The left cell of row r maps to index 2r. This is always in range, because
                    // every row the adapter counts has a first entry.
                    int pos = viewHolder.getAdapterPosition() * 2;
                    onItemClickListener.onItemClick(view, viewHolder, pos);
                }
            }
        });

        viewHolder.getView(R.id.cell2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right cell maps to 2r + 1. The bounds check keeps an index past the end from
                // being reported; for example, with 5 games, row 2 gives index 5.
                int pos = viewHolder.getAdapterPosition() * 2 + 1;
                if (onItemClickListener != null && pos < dataList.size()) {
                    onItemClickListener.onItemClick(view, viewHolder, pos);
                }
            }
        });

        addScaleAnim(viewHolder.getView(R.id.cell1));
        addScaleAnim(viewHolder.getView(R.id.cell2));

    }

    @Override
    public int getItemCount() {
        // Rounds size / 2 up: 5 games give 2 + 1 = 3 rows, and 4 games give 2 rows.
        return dataList.size() % 2 == 0 ? dataList.size() / 2 : dataList.size() / 2 + 1;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Hidden first so that a recycled row that showed two games does not keep a stale second
        // cell when it now has only one.
        holder.getView(R.id.cell2).setVisibility(View.INVISIBLE);

        int pos1 = position * 2;
        int pos2 = pos1 + 1;

        Log.e("==GameListAdapter==", "===position=" + position + "=index1=" + pos1 + "===index2=" + pos2);
        GameConfig item1 = dataList.get(pos1);
        holder.setText(R.id.tv_name1, item1.getName());
        // A null or empty icon skips the remote load.
        if (!TextUtils.isEmpty(item1.getIcon())) {
            Picasso.with(ChargeLockUtil.getApplication())
                    .load(item1.getIcon())
                    .placeholder(R.drawable.ic_game_loading)
                    .error(R.drawable.ic_game_loading)
                    .into((ImageView) holder.getView(R.id.iv_icon1));
        } else {
            // Loading a null path makes Picasso show the placeholder and cancel any earlier
            // request on this recycled ImageView.
            Picasso.with(ChargeLockUtil.getApplication()).load((String) null).placeholder(R.drawable.ic_game_loading).into((ImageView) holder.getView(R.id.iv_icon1));
        }

        // The second cell is filled only when the list has an entry at index 2p+1.
        if (pos2 < dataList.size()) {
            holder.getView(R.id.cell2).setVisibility(View.VISIBLE);
            GameConfig item2 = dataList.get(pos2);
            holder.setText(R.id.tv_name2, item2.getName());
            if (!TextUtils.isEmpty(item2.getIcon())) {
                Picasso.with(ChargeLockUtil.getApplication())
                        .load(item2.getIcon())
                        .placeholder(R.drawable.ic_game_loading)
                        .error(R.drawable.ic_game_loading)
                        .into((ImageView) holder.getView(R.id.iv_icon2));
            } else {
                Picasso.with(ChargeLockUtil.getApplication()).load((String) null).placeholder(R.drawable.ic_game_loading).into((ImageView) holder.getView(R.id.iv_icon2));
            }

        }

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Listeners are attached once per holder and read the adapter position at click time, so
        // they stay correct after the holder is rebound.
        BaseViewHolder baseViewHolder = new BaseViewHolder(getLayoutView(parent, itemLayoutId));
        setListener(baseViewHolder);
        return baseViewHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (spring != null) {
            // Stops the spring from scaling views once the adapter is detached from its
            // RecyclerView.
            spring.removeListener(simpleSpringListener);
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * pos is an index into the game list, not the adapter row.
         */
        void onItemClick(View view, BaseViewHolder holder, int pos);
    }
}
