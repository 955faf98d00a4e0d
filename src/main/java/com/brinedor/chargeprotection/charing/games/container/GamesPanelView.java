/*
 * A FrameLayout panel that inflates a games layout with a drag handle and a RecyclerView of
 * GameConfig entries, and forwards handle touches, clicks and game picks to listeners set by the
 * host. The host drives it through updateView. Switching to showing hides the drag icon and red
 * mark, fills the list from the cache if it is empty, then asks GamesDataManager for fresh data
 * and swaps it in when it arrives. The gameConfigs list backs the adapter and also supplies the
 * item handed to OnGameSelectListener. An isAnimRunning flag keeps the animation helpers from
 * overlapping, and startDrag runs the drag-line bounce.
 */
package com.brinedor.chargeprotection.charing.games.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinedor.chargeprotection.R;
import com.brinedor.chargeprotection.charing.AppSettings;
import com.brinedor.chargeprotection.charing.games.base.GameConfig;
import com.brinedor.chargeprotection.charing.games.base.GameListAdapter;
import com.brinedor.chargeprotection.charing.games.base.GamesDataManager;
import com.brinedor.chargeprotection.charing.games.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GamesPanelView extends FrameLayout {
    private static final String TAG = GamesPanelView.class.getSimpleName();

    private LayoutInflater inflater;
    private LinearLayout ll_item_container;
    private RecyclerView recycler_view;

    private FrameLayout ad_body;

    private RelativeLayout rl_drag_line_container;
    private View drag_line;
    private LinearLayout ll_drag_view;
    private ImageView iv_drag_icon;

    private View v_red_mark;
    private FrameLayout adview_parent;

    /**
     * Each animation helper sets this when its animation starts and clears it when the animation
     * ends; while it is set, another request only makes ll_drag_view visible.
     */
    private boolean isAnimRunning = false;


    private DragIconListener dragIconListener;

    private OnGameSelectListener onGameSelectListener;

    private GameListAdapter gameListAdapter;

    /**
     * The same list instance is given to the adapter and indexed by the item click handler, so it
     * is changed in place with clear/addAll, each change followed by notifyDataSetChanged.
     */
    private List<GameConfig> gameConfigs = new ArrayList<>();

    private GamesDataManager gamesDataManager;


    public GamesPanelView(Context context) {
        this(context, null);
    }


    public GamesPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: the layout must be inflated before setupView looks up views, and
     * setupView must create gameListAdapter before setupListener registers its item click
     * listener.
     */
    public GamesPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        inflate(context, R.layout.view_games_panel, this);
        gamesDataManager = new GamesDataManager(getContext());
        setupView();
        setupADView();
        setupListener();

    }


    private void setupView() {
        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        ll_item_container = (LinearLayout) findViewById(R.id.ll_item_container);

        rl_drag_line_container = (RelativeLayout) findViewById(R.id.rl_drag_line_container);
        drag_line = findViewById(R.id.drag_line);

        ll_drag_view = (LinearLayout) findViewById(R.id.ll_drag_view);

        iv_drag_icon = (ImageView) findViewById(R.id.iv_drag_icon);
        v_red_mark = findViewById(R.id.v_red_mark);


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setHasFixedSize(true);
        gameListAdapter = new GameListAdapter(gameConfigs);
        recycler_view.setAdapter(gameListAdapter);
    }


    private void setupADView() {
    }

    /**
     * 初始化给view 设置点击事件
     */
    private void setupListener() {
        ll_drag_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_MOVE is forwarded. Returning false leaves the event unconsumed, so
                // the view's own touch handling still runs and the click listener below can fire.
                if (dragIconListener != null && event.getAction() == MotionEvent.ACTION_MOVE) {
                    dragIconListener.onTouch(v);
                }

                return false;
            }
        });


        ll_drag_view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSwing();
                if (dragIconListener != null) {
                    dragIconListener.onClick();
                }
            }
        });


        rl_drag_line_container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the drag line container counts as a click only on ACTION_DOWN and
                // only while the last updateView call said the panel is showing.
                if (event.getAction() == MotionEvent.ACTION_DOWN && isShowing && dragIconListener != null) {
                    dragIconListener.onClick();
                }
                return false;
            }
        });


        gameListAdapter.setOnItemClickListener(new GameListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, BaseViewHolder holder, int position) {
                // The click is recorded before the listener is notified. Any exception from
                // recording or from gameConfigs.get, such as a position beyond the list after a
                // refresh, is caught and printed so a click cannot crash the view.
                try {
                    AppSettings.recordLockerGameClick();
                    if (onGameSelectListener != null) {
                        onGameSelectListener.onSelect(gameConfigs.get(position));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Holds the last value passed to updateView. It is compared with the next call to detect
     * transitions and is read by the drag line container's touch listener.
     */
    private boolean isShowing;

    public void updateView(boolean isShowing) {
        try {

            // Only transitions change visibility. Showing to hidden reveals the drag icon, hidden
            // to showing hides the red mark and icon, and a repeated value leaves both unchanged.
            if (this.isShowing && !isShowing) {
                iv_drag_icon.setVisibility(VISIBLE);
            }

            if (!this.isShowing && isShowing) {
                v_red_mark.setVisibility(GONE);
                iv_drag_icon.setVisibility(GONE);

            }
            this.isShowing = isShowing;

            if (isShowing) {
                // The cache fills the list only when it is empty, so a later showing call keeps
                // the previous list on screen until getData returns.
                if (gameConfigs.isEmpty()) {
                    gameConfigs.addAll(gamesDataManager.loadCache());
                    gameListAdapter.notifyDataSetChanged();
                }

                // Data is requested on every showing call. A null result keeps the current list,
                // and a non-null result replaces it, even when it is empty.
                gamesDataManager.getData(new GamesDataManager.DataCallBack() {
                    @Override
                    public void onLoad(List<GameConfig> data) {
                        if (data != null) {
                            gameConfigs.clear();
                            gameConfigs.addAll(data);
                            gameListAdapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateToHideView() {
        if (iv_drag_icon != null) {
            iv_drag_icon.setVisibility(GONE);
        }
    }

    /**
     * Returns false if the red mark view was not found in the layout.
     */
    public boolean isShownRedMark() {
        if (v_red_mark != null && v_red_mark.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e(TAG, "===========onAttachedToWindow======");
        if (v_red_mark != null) {
            // Re-evaluated on each attach from the stored game click count. A count of 2 shows the
            // mark, and 3 or more hides it.
            v_red_mark.setVisibility(AppSettings.getLockerGameClickTimes() < 3?VISIBLE:GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        Log.e(TAG, "===========onVisibilityChanged======" + visibility);

    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

    }
// 360度旋转

    private void getRotateForY(long duration) {
        // Spins the icon about its Y axis from 0 to 360 degrees. A repeat count of 1 plays the
        // spin twice, so the whole run takes 2 × duration and the flag clears only after the
        // second pass.
        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
        } else {
            ObjectAnimator mObjectAnimator = ObjectAnimator.ofFloat(iv_drag_icon, "rotationY", 0f, 360f).setDuration
                    (duration);

            mObjectAnimator.setRepeatCount(1);

            mObjectAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimRunning = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimRunning = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            mObjectAnimator.start();
        }

    }

    // 摇摆动画
    private void getSwingAnimation(long duration) {
        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
        } else {

            // The pivot is the view's horizontal centre at its top edge (pivotY 0), so the view
            // swings like a pendulum between -20 and 20 degrees.
            RotateAnimation mRotateAnimation = new RotateAnimation(-20, 20,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
            mRotateAnimation.setDuration(duration);

            // REVERSE with repeat count 2 gives three passes, -20→20, 20→-20, -20→20, which end at
            // 20 degrees. rotateRightAnimation then brings the view back from 20 to 0, for a total
            // of 4 × duration.
            mRotateAnimation.setRepeatMode(Animation.REVERSE);

            // Fill-after holds the final 20 degree frame so the view does not snap back before the
            // follow-up rotation starts.
            mRotateAnimation.setFillAfter(true);
            mRotateAnimation.setRepeatCount(2);

            RotateAnimation rotateRightAnimation = new RotateAnimation(20, 0
                    , Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
            rotateRightAnimation.setDuration(duration);


            mRotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The flag is set here but cleared only when rotateRightAnimation ends, so
                    // both stages count as one running animation.
                    isAnimRunning = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    ll_drag_view.startAnimation(rotateRightAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


            rotateRightAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isAnimRunning = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            ll_drag_view.startAnimation(mRotateAnimation);
        }

    }


    ///拖拽过度动画
    private void getDragLineAnim() {
        if (isAnimRunning) {
            ll_drag_view.setVisibility(VISIBLE);
        } else {
            // The height is read when the call is made. If ll_drag_view has not been laid out yet
            // it is 0, and the animation moves nothing.
            final int offHeight = ll_drag_view.getHeight();
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, offHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_drag_view
                            .getLayoutParams();
                    // This maps the animated value to a margin. For a height of 120, value 0 gives
                    // a top margin of -120 (fully above) and value 120 gives 0 (resting place).
                    // The BounceInterpolator makes the margin overshoot and bounce on the way.
                    layoutParams.topMargin = (int) (animatedValue - offHeight);

                    ll_drag_view.setLayoutParams(layoutParams);

                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    isAnimRunning = true;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_drag_view
                            .getLayoutParams();
                    // The margin and visibility are set before the first update frame so the view
                    // starts hidden above its slot instead of flashing at its resting position.
                    layoutParams.topMargin =  -offHeight;

                    ll_drag_view.setLayoutParams(layoutParams);
                    ll_drag_view.setVisibility(VISIBLE);
                }


                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimRunning = false;

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll_drag_view
                            .getLayoutParams();
                    // The margin is pinned to exactly 0 at the end, whatever the last update frame
                    // produced, so the view ends in its normal layout position.
                    layoutParams.topMargin = 0;

                    ll_drag_view.setLayoutParams(layoutParams);

                }
            });

            valueAnimator.setInterpolator(new BounceInterpolator());

            valueAnimator.setDuration(1000);
            valueAnimator.start();
        }

    }

    public void startSwing() {
    }

    public void startRotate() {
    }

    /**
     * Runs the 1000 ms bounce that drops the drag view into place from above. It does nothing new
     * while another animation holds isAnimRunning.
     */
    public void startDrag() {
// 拖拽过度动画
        getDragLineAnim();
    }

    // 设置点击拖拽的监听
    public void setDragIconListener(DragIconListener dragIconListener) {
        this.dragIconListener = dragIconListener;

    }


    public void setOnGameSelectListener(OnGameSelectListener onGameSelectListener) {
        this.onGameSelectListener = onGameSelectListener;
    }


    /**
     * onTouch receives the drag view on every move event. onClick fires for clicks on the drag
     * view and for presses on the drag line container while the panel is showing.
     */
    public interface DragIconListener {
        void onTouch(View v);

        void onClick();
    }

    /**
     * Receives the GameConfig at the clicked adapter position, after the click has been recorded
     * in AppSettings.
     */
    public interface OnGameSelectListener {
        void onSelect(GameConfig gameConfig);
    }

}
