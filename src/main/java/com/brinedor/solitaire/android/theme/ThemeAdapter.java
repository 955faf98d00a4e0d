/*
 * Binds a list of GameTheme entries to list rows, sizing each row from the screen width and
 * orientation and showing its preview image, lock icon, selection mask and download progress.
 * getView inflates or reuses a row whose Holder both caches its views and handles its clicks. A
 * click applies the theme through OperateListener, opens an unlock dialog, or starts a download
 * through GameThemeManager. Download callbacks go through DownloadListener, which posts to the
 * main thread and updates a row only while its weakly held Holder still shows the same theme.
 * Binding calls equals on the current theme, so notifyCurGameThemeChanged must run before any row
 * is bound.
 */
package com.brinedor.solitaire.android.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.brinedor.commonlibrary.util.CommUtil;
import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.UnlockThemeBaseDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemeDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemePlayCountDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemePraiseDialog;
import com.brinedor.solitaire.android.dialogs.UnlockThemeTopScoreDialog;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class ThemeAdapter extends BaseAdapter {

	/**
	 * Callbacks to the host screen: apply a theme, or leave for a challenge or a normal game after
	 * an unlock dialog.
	 */
	public static interface OperateListener{
		public void onChangeGameTheme(GameTheme gameTheme);

		public void gotoChallenge();

		public void gotoNormalGame();
	}

	//********************* private property ************************//
	private Context mContext = null;

	private OperateListener listener = null;
	/**
	 * Read once in the constructor from ChallengeManager and not refreshed by this adapter
	 * afterwards.
	 */
	private ChallengeManager.AchievementInfo achievementInfo = null;
	private List<GameTheme> themeList = null;
	/**
	 * The theme shown with the selection mask; set only through notifyCurGameThemeChanged.
	 */
	private GameTheme curUsingGameTheme = null;
	/**
	 * Bound to the main looper, so runnables posted from download callbacks touch views on the UI
	 * thread.
	 */
	private Handler handler = null;

	private boolean isLandscape = false;
	/**
	 * Every row's width, and the base for its height in getView.
	 */
	private int screenWidth = 0;


	public ThemeAdapter(Context context, OperateListener listener){
		mContext = context;
		// Taken from the current configuration; later rotations must be passed in through
		// changeScreenOrientation.
		isLandscape = context.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE;

		this.listener = listener;
		this.handler = new Handler(context.getMainLooper());
		this.achievementInfo = ChallengeManager.getInstance(context).getAchievementInfo();

		screenWidth = CommUtil.getScreenWidth(context);
	}


	/**
	 * Records the theme now in use and rebinds all visible rows so the selection mask moves.
	 */
	public void notifyCurGameThemeChanged(GameTheme gameTheme){
		curUsingGameTheme = gameTheme;
		notifyDataSetChanged();
	}


	/**
	 * Re-reads the screen width, since it changes with rotation, then rebinds so rows get the new
	 * size and the matching portrait or landscape preview.
	 */
	public void changeScreenOrientation(boolean isLandscape){
		this.isLandscape = isLandscape;
		screenWidth = CommUtil.getScreenWidth(this.mContext);

		this.notifyDataSetChanged();
	}

	/**
	 * Only swaps the list reference; rows refresh on the next notifyDataSetChanged.
	 */
	public void setList(List<GameTheme> list){
		themeList = list;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		return themeList != null && themeList.size() > 0 ? themeList.size() : 0;
    }

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty; otherwise position must be within the list.
		return (themeList != null && themeList.size() > 0) ? themeList.get(position) : null;
    }

	@Override
	public long getItemId(int position) {
		return position;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
		// A new row gets one Holder, which also becomes the click listener of both the row
		// container and the button, so clicks always act on the theme last bound to it.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.theme_item, parent, false);

			holder = new Holder();
			holder.itemContainer = convertView.findViewById(R.id.theme_item_container);
			holder.infoContainer = convertView.findViewById(R.id.theme_item_container_info);
			holder.selectMask = convertView.findViewById(R.id.theme_item_mask_select);
			holder.lockMask = (ImageView)convertView.findViewById(R.id.theme_item_mask_lock);
			holder.itemBgImage = (ImageView)convertView.findViewById(R.id.theme_item_background);
			holder.operateBtn = (Button)convertView.findViewById(R.id.theme_item_btn_operate);
			holder.downloadProgressbar = (ProgressBar)convertView.findViewById(R.id.theme_item_download_progress);

			holder.itemContainer.setOnClickListener(holder);
			holder.operateBtn.setOnClickListener(holder);

			convertView.setTag(holder);
		}
		else{
			holder = (Holder)convertView.getTag();
		}

		// Rows keep a fixed aspect ratio. With a 1080 px width, landscape gives 1080 / 4.5 = 240
		// px and portrait gives 1080 / 2.5 = 432 px.
		ViewGroup.LayoutParams params = holder.itemContainer.getLayoutParams();
		params.width = screenWidth;
		if(isLandscape){
			params.height = (int)(screenWidth / 4.5);
		}
		else{
			params.height = (int)(screenWidth / 2.5);
		}
		holder.itemContainer.setLayoutParams(params);
		holder.itemContainer.requestLayout();


		GameTheme info = (GameTheme)getItem(position);
		if(info != null){
			setHoldViewByInfo(holder, info, position);
		}

		return convertView;
	}





	private void setHoldViewByInfo(Holder holder, GameTheme themInfo, int position){

		// Stores the bound theme so the Holder's click handler and DownloadListener can tell which
		// theme this recycled row now shows.
		holder.curGameTheme = themInfo;

		// Resets the button and progress bar first, because a reused row may still hold the state
		// of a download shown for another theme.
		holder.operateBtn.setEnabled(true);
		holder.downloadProgressbar.setVisibility(View.INVISIBLE);

		if(themInfo.getStoreType() == GameTheme.Type.asset){
			// Cancels any pending URL load on this view so a late image can't overwrite the
			// packaged preview.
			ImageLoader.getInstance().cancelDisplayTask(holder.itemBgImage);

			if(!isLandscape){
				holder.itemBgImage.setImageResource(themInfo.getPreviewBgResId());
			}
			else{
				holder.itemBgImage.setImageResource(themInfo.getPreviewBgLandResId());
			}
			// Clears the remembered URL so a later URL theme in this recycled view is not skipped
			// by the same-URL check in __displayImageView.
			holder.itemBgImage.setTag(R.id.image_loader_url, null);

			holder.operateBtn.setText(R.string.apply);
		}
		else if(themInfo.getStoreType() == GameTheme.Type.local || themInfo.getStoreType() == GameTheme.Type.external){
			holder.operateBtn.setText(R.string.apply);
		
			__displayImageView(holder.itemBgImage, isLandscape ? themInfo.getPreviewBgLandUrl() : themInfo.getPreviewBgUrl(), 0);
		}
		else if(themInfo.getStoreType() == GameTheme.Type.online || themInfo.getStoreType() == GameTheme.Type.update){
			// An update downloads as an online theme does, so its row shows a download in flight too.
			holder.operateBtn.setText(themInfo.getStoreType() == GameTheme.Type.online ? R.string.download : R.string.update);

			// A listener registered for this theme id means a download is still running. It is
			// cast to this adapter's DownloadListener, and reattached to the new Holder and
			// adapter so its progress reaches the row now on screen.
			DownloadListener downloadListener = (DownloadListener) GameThemeManager.getInstance().getDownloadGameThemeListener(themInfo.getThemeId());
			if(downloadListener != null){
				holder.operateBtn.setEnabled(false);

				holder.downloadProgressbar.setVisibility(View.VISIBLE);
				holder.downloadProgressbar.setMax(100);
				holder.downloadProgressbar.setProgress(0);

				downloadListener.setHolder(new WeakReference<>(holder));
				downloadListener.setAdapter(ThemeAdapter.this);
			}

			__displayImageView(holder.itemBgImage, isLandscape ? themInfo.getPreviewBgLandUrl() : themInfo.getPreviewBgUrl(), 0);
		}
		
		// The current theme hides the info and button area behind the selection mask; every other
		// theme shows them.
		if(curUsingGameTheme.equals(themInfo)){
			holder.selectMask.setVisibility(View.VISIBLE);
			holder.infoContainer.setVisibility(View.INVISIBLE);
		}
		else{
			holder.selectMask.setVisibility(View.GONE);
			holder.infoContainer.setVisibility(View.VISIBLE);
		}

		// Rate-based unlocks show the gift icon and all other unlock conditions show the lock
		// icon; either icon is visible only while the theme is locked.
		GameTheme.UnlockConditionType unlockConditionType = themInfo.getUnlockConditionType();
		if(unlockConditionType == GameTheme.UnlockConditionType.rate){
			holder.lockMask.setImageResource(R.drawable.gift);
		}
		else{
			holder.lockMask.setImageResource(R.drawable.btn_lock);
		}
		holder.lockMask.setVisibility(themInfo.isLocked() ? View.VISIBLE : View.INVISIBLE);

	}

	/**
	 * defaultResId is not read; the loading and failure placeholders come from the options built
	 * below.
	 */
	private void __displayImageView(ImageView imageView, String picUrl, int defaultResId){
		if(imageView == null || picUrl == null || picUrl.length() <= 0){
			return;
		}

		// Starts a load only when the URL differs from the one remembered on the view, so
		// rebinding the same row doesn't reload or flash the placeholder.
		Object urlTag = imageView.getTag(R.id.image_loader_url);
		if(urlTag == null || ((urlTag != null) && (!urlTag.equals(picUrl)))){

			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setTag(R.id.image_loader_url, picUrl);

			ImageLoader.getInstance().displayImage(picUrl, imageView, new DisplayImageOptions.Builder()
					.cacheInMemory(true).showImageOnFail(R.drawable.theme_load_fail).resetViewBeforeLoading(true).showImageOnLoading(R.drawable.theme_loading)
					.build());
		}
	}



	/**
	 * The selection mask moves only when a listener exists; with no listener, the click changes
	 * nothing but the logged event.
	 */
	private void applyGameTheme(GameTheme gameTheme){
		EventLogUtil.logEvent("Theme--应用主题 "+gameTheme.getThemeName()+gameTheme.getThemeId());

		if(listener != null){
			listener.onChangeGameTheme(gameTheme);
			this.notifyCurGameThemeChanged(gameTheme);
		}
	}


	/**
	 * Picks the dialog from the unlock condition. rate opens the rating dialog, challenge offers
	 * to go to challenges, and any other type uses the top score dialog if that score is above 0,
	 * else the play count dialog if that count is above 0, else no dialog.
	 */
	private void showUnlockTipDlg(final GameTheme gameTheme){

		final String eventPrefix = "Theme--"+gameTheme.getThemeId()+"-";
		GameTheme.UnlockConditionType unlockConditionType = gameTheme.getUnlockConditionType();
		if(unlockConditionType == GameTheme.UnlockConditionType.rate){

			EventLogUtil.logEvent("Theme--打开评分解锁窗口");
			UnlockThemePraiseDialog dlg = new UnlockThemePraiseDialog(mContext, gameTheme);
			dlg.setListener(new DlgBtnClickListener() {
				@Override
				public void onClick(int index) {
					// Index 0 sends feedback and index 1 opens the store rating. Whatever the
					// index, the app is then marked praised and unlocks are rechecked before rows
					// are rebound.
					if(index == 0){
						EventLogUtil.logEvent("Theme--没有评5分");
						GlobalData.feedBackToUs(mContext);
					}
					else if(index == 1){
						EventLogUtil.logEvent("Theme--评5分");
						GlobalData.openAppRating(mContext);
					}

					GlobalData.setAppPraised(mContext);
					GameThemeManager.getInstance().checkToUnlock();
					ThemeAdapter.this.notifyDataSetChanged();
				}
			});
			dlg.show();
		}
		else if(unlockConditionType == GameTheme.UnlockConditionType.challenge){

			EventLogUtil.logEvent(eventPrefix+"显示奖牌条件解锁窗口");
			UnlockThemeDialog dlg = new UnlockThemeDialog(mContext, gameTheme);
			dlg.setListener(new DlgBtnClickListener() {
				@Override
				public void onClick(int index) {
					EventLogUtil.logEvent(eventPrefix+"进入挑战");
					if(listener != null){
						listener.gotoChallenge();
					}
				}
			});
			dlg.show();
		}
		else{

			UnlockThemeBaseDialog dlg = null;
			GameTheme.UnlockCondition unlockCondition = gameTheme.getUnlockCondition();
			// The top score condition wins when both it and the play count are set.
			if(unlockCondition.getTopScore() > 0){
				EventLogUtil.logEvent(eventPrefix+"显示最高分条件解锁窗口");
				dlg = new UnlockThemeTopScoreDialog(mContext, gameTheme);
			}
			else if(unlockCondition.getPlayCount() > 0) {
				EventLogUtil.logEvent(eventPrefix+"显示游戏次数条件解锁窗口");
				dlg = new UnlockThemePlayCountDialog(mContext, gameTheme);
			}

			if(dlg != null){
				dlg.setListener(new DlgBtnClickListener() {
					@Override
					public void onClick(int index) {
						EventLogUtil.logEvent(eventPrefix+"开始普通游戏");
						if(listener != null){
							listener.gotoNormalGame();
						}
					}
				});
				dlg.show();
			}
		}
	}


	/**
	 * Posts nothing when the handler or the runnable is null.
	 */
	private void runOnUIThread(Runnable runnable){
		if(handler != null && runnable != null){
			handler.post(runnable);
		}
	}


	//********************* The other class ************************//
	private class Holder implements View.OnClickListener{
		public View itemContainer;
		public View infoContainer; //底部主题信息和操作按钮的容器
		public View selectMask; //选中的遮罩
		public ImageView lockMask; //锁定的遮罩
		public ImageView itemBgImage;
		public Button operateBtn; //操作按钮：使用、下载或者更新
		public ProgressBar downloadProgressbar; //下载进度条

		public GameTheme curGameTheme;

		@Override
		public void onClick(View v) {
			// Repeated taps within the fast-click window are dropped.
			if(GlobalData.isFastClick()){
				return;
			}

			switch(v.getId()){
				case R.id.theme_item_btn_operate: {
					// A locked theme always shows its unlock dialog first, whatever its store
					// type.
					if(curGameTheme.isLocked()){ // 锁定的话，先解锁
						ClickSoundUtil.getInstance().playSound(0);

						showUnlockTipDlg(curGameTheme);
					}
					else if(curGameTheme.getStoreType() == GameTheme.Type.asset || curGameTheme.getStoreType() == GameTheme.Type.local
							|| curGameTheme.getStoreType() == GameTheme.Type.external){
						ClickSoundUtil.getInstance().playSound(0);
						applyGameTheme(curGameTheme);
					}
					else if(curGameTheme.getStoreType() == GameTheme.Type.online || curGameTheme.getStoreType() == GameTheme.Type.update){
						// Disables the button at once so a second tap can't start a second
						// download; rebinding re-enables it unless GameThemeManager still reports
						// a listener for the theme.
						operateBtn.setEnabled(false);

						ClickSoundUtil.getInstance().playSound(0);
						EventLogUtil.logEvent("Theme--下载主题 " + curGameTheme.getThemeName()+curGameTheme.getThemeId());

						GameThemeManager.getInstance().downloadGameTheme(
								curGameTheme,
								new DownloadListener(ThemeAdapter.this, curGameTheme, new WeakReference<>(this))
						);
					}

					break;
				}
				case R.id.theme_item_container:{
					// A tap on the row never starts a download: an unlocked online or update theme
					// does nothing here, a locked one shows its unlock dialog, and any other theme
					// is applied.
					if(curGameTheme.getStoreType() == GameTheme.Type.online || curGameTheme.getStoreType() == GameTheme.Type.update || curGameTheme.isLocked()){
						if(curGameTheme.isLocked()){ // 锁定的话，先解锁
							ClickSoundUtil.getInstance().playSound(0);

							showUnlockTipDlg(curGameTheme);
						}
					}
					else{
						ClickSoundUtil.getInstance().playSound(0);
						applyGameTheme(curGameTheme);
					}

					break;
				}
			}
		}
	}


	/**
	 * Static and holding the Holder weakly, so a running download doesn't keep a row's views
	 * reachable. Each callback checks the reference before posting and again inside the runnable,
	 * since it can clear in between. It also checks the Holder's theme, because a recycled row may
	 * now show another theme.
	 */
	private static class DownloadListener implements GameThemeManager.DownloadGameThemeListener{

		//********************* private property ************************//
		private ThemeAdapter adapter = null;
		private WeakReference<Holder> holder = null;
		private GameTheme gameTheme = null;

		@Override
		public void onStart() {
			if(holder.get() != null){
				adapter.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(holder.get() != null && holder.get().curGameTheme.equals(gameTheme)){
							holder.get().downloadProgressbar.setVisibility(View.VISIBLE);
							holder.get().downloadProgressbar.setMax(100);
							holder.get().downloadProgressbar.setProgress(0);
						}
					}
				});
			}
		}

		@Override
		public void onProgress(final int currentSize, final int totalSize, final float speedWithKBPS) {
			if(holder.get() != null){
				adapter.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(holder.get() != null && holder.get().curGameTheme.equals(gameTheme)){
							holder.get().downloadProgressbar.setVisibility(View.VISIBLE);
							// The bar uses raw sizes, so 512 of 2048 fills a quarter of it.
							holder.get().downloadProgressbar.setMax(totalSize);
							holder.get().downloadProgressbar.setProgress(currentSize);
						}
					}
				});
			}
		}

		@Override
		public void onComplete() {
			if(holder.get() != null){
				adapter.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(holder.get() != null && holder.get().curGameTheme.equals(gameTheme)){
							holder.get().operateBtn.setEnabled(true);

							holder.get().downloadProgressbar.setVisibility(View.INVISIBLE);
							// Rebinds all rows so each one redraws from its theme's current state.
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}

		@Override
		public void onFailed(String err) {
			if(holder.get() != null){
				adapter.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						if(holder.get() != null && holder.get().curGameTheme.equals(gameTheme)){
							holder.get().operateBtn.setEnabled(true);

							holder.get().downloadProgressbar.setVisibility(View.INVISIBLE);
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}

		public DownloadListener(ThemeAdapter adapter, GameTheme gameTheme,  WeakReference<Holder> holder) {
			this.adapter = adapter;
			this.gameTheme = gameTheme;
			this.holder = holder;
		}

		public void setHolder(WeakReference<Holder> holder) {
			this.holder = holder;
		}

		public void setAdapter(ThemeAdapter adapter) {
			this.adapter = adapter;
		}
	}

	/**
	 * Made with no adapter and an empty reference, so its callbacks do nothing until
	 * setHoldViewByInfo attaches a Holder and adapter through setHolder and setAdapter.
	 */
	public static GameThemeManager.DownloadGameThemeListener makeDownloadListener(GameTheme gameTheme){
		return new DownloadListener(null, gameTheme, new WeakReference<Holder>(null));
	}

}
