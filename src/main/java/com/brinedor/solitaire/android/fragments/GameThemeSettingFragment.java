/*
 * Lists card themes, each a face, back and table, for the player to pick. A pick is only stored in
 * toApplyGameTheme and takes effect when the screen is left through onBackPressed. The list first
 * shows GameThemeManager's cached themes, then refreshes from a request on each resume while
 * online, or shows a NetFaultDialog when offline. A theme made in CustomGameThemeActivity, started
 * with request code 9, becomes the pending pick, and the screen closes itself 500 ms later.
 * ThemeAdapter reports picks and navigation back through the OperateListener callbacks.
 */
package com.brinedor.solitaire.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brinedor.solitaire.adUtils.GlobalData;
import com.brinedor.solitaire.adUtils.InterstitialAdManager;
import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.CustomGameThemeActivity;
import com.brinedor.solitaire.android.DailyChallengeActivity;
import com.brinedor.solitaire.android.EventLogUtil;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.android.dialogs.NetFaultDialog;
import com.brinedor.solitaire.android.theme.GameTheme;
import com.brinedor.solitaire.android.theme.GameThemeManager;
import com.brinedor.solitaire.android.theme.ThemeAdapter;
import com.brinedor.solitaire.netUtils.NetUtil;

import java.util.List;

public class GameThemeSettingFragment extends BaseFragment implements View.OnClickListener, ThemeAdapter.OperateListener{
	/**
	 * getInstance hands out one shared fragment until it is destroyed, so isDailyMode and
	 * isFromSetting carry over between showings.
	 */
	private static GameThemeSettingFragment instance = null;
	private ListView mListView;
	/**
	 * Holds only the initial cached list; later refreshes go straight to the adapter and leave
	 * this field unchanged.
	 */
	private List<GameTheme> items;
	private ThemeAdapter listAdapter;

	/**
	 * Set by the caller; decides whether gotoChallenge just leaves this screen or opens the daily
	 * challenge.
	 */
	private boolean isDailyMode = false;
	
	/**
	 * Only stored here for callers to read back through isFromSetting().
	 */
	private boolean isFromSetting = false;
	
	public static GameThemeSettingFragment getInstance() {
		if(instance == null)
			instance = new GameThemeSettingFragment();
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Its views belong to the activity going away; the next getInstance() builds a new fragment.
		if (instance == this) instance = null;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_theme_lists, container,false);
		initView(view);
		// Runs each time the view is built, so each opening of the screen asks the ad manager to
		// show its settings ad.
		InterstitialAdManager.getInstance(getActivity()).settingShowAD();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from CustomGameThemeActivity, so the list can
		// refresh several times per visit.
		if(!NetUtil.isNetworkConnected(getActivity())){
			new NetFaultDialog(getActivity()).show();
		}else{
			GameThemeManager.getInstance().requestGameThemes(new GameThemeManager.RequestGameThemesListener() {
				@Override
				public void onRequestResult(List<GameTheme> gameThemes) {
					listAdapter.setList(gameThemes);
					listAdapter.notifyDataSetChanged();
				}

				// A failed request leaves the cached list on screen.
				@Override
				public void onRequestFailed(String message) {
				}
			});
		}
	}

	private void initView(View view) {
		view.findViewById(R.id.theme_btn_back).setOnClickListener(this);
		view.findViewById(R.id.theme_btn_custom).setOnClickListener(this);
		mListView = (ListView) view.findViewById(R.id.list_view);
		items = GameThemeManager.getInstance().getGameThemes();
		listAdapter = new ThemeAdapter(getActivity(),this);
		mListView.setAdapter(listAdapter);
		listAdapter.setList(items);
		// Marks the theme now in use so the list can highlight it.
		listAdapter.notifyCurGameThemeChanged(GameThemeManager.getInstance().getNowGameTheme());
	}
	
	/**
	 * Pending pick; null means leaving the screen changes nothing.
	 */
	private GameTheme toApplyGameTheme = null;
	public void onBackPressed() {
		if (toApplyGameTheme != null) {
			GameTheme currentGameTheme = GameThemeManager.getInstance().getNowGameTheme();
			// The theme is applied and saved when nothing is current, when its id is -1 (applied
			// even if equal to the current one), or when it differs from the current theme.
			if (currentGameTheme == null || toApplyGameTheme.getThemeId() == -1 || !currentGameTheme.equals(toApplyGameTheme)) {
				getParentActivity().changeGameTheme(toApplyGameTheme.getCardFaceID(), toApplyGameTheme.getCardBackID(), toApplyGameTheme.getCardTableID());
				GameThemeManager.getInstance().saveCurrentGameThemeId(toApplyGameTheme.getThemeId());
			}
			// Cleared so a later back press does not apply it again.
			toApplyGameTheme = null;
		}
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v) {
		// Taps that GlobalData.isFastClick flags are ignored with no sound.
		if (!GlobalData.isFastClick()) {
			ClickSoundUtil.getInstance().playSound(0);
			switch (v.getId()) {
			case R.id.theme_btn_back: // Back
				onBackPressed();
				break;
			case R.id.theme_btn_custom:
				EventLogUtil.logEvent("Theme--进入主题自定义");
				Intent i = new Intent(getActivity(),CustomGameThemeActivity.class);
				// Started from the fragment, so the result comes back to onActivityResult here
				// with code 9.
				startActivityForResult(i, 9);
				getParentActivity().overridePendingTransition(R.anim.activity_leftin,0);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful custom edit sets the pending theme; a cancel keeps any earlier pick.
		if(requestCode ==9 && resultCode == getActivity().RESULT_OK){
			toApplyGameTheme = GameThemeManager.getInstance().getCustomGameTheme();
			EventLogUtil.logEvent("Theme--应用自定义主题");

			// The handler uses the looper of the thread calling onActivityResult; after 500 ms the
			// screen applies the custom theme and closes.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Skipped once the user has left the screen or it is detached.
					if (isAdded())
						onBackPressed();
				}
			}, 500);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onChangeGameTheme(GameTheme gameTheme) {
		this.toApplyGameTheme = gameTheme;
	}

	@Override
	public void gotoChallenge() {
		// In daily mode, onFragmentBack skips this class's onBackPressed, so a pending pick is not
		// applied. Otherwise the launcher starts the challenge with request code 1 and receives
		// its result.
		if (getParentActivity() != null) {
			if (isDailyMode) {
				getParentActivity().onFragmentBack(this);
			}else{
				Intent intent = new Intent(getParentActivity(), DailyChallengeActivity.class);
				intent.putExtra("canQuit", false);
				getParentActivity().startActivityForResult(intent, 1);
				getActivity().overridePendingTransition(R.anim.activity_zoomin,0);
			}
		}
	}

	@Override
	public void gotoNormalGame() {
		if (getParentActivity() != null) {
			// Goes through the overridden onBackPressed, so a pending pick is applied first.
			onBackPressed();
		}
	}
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Lets the adapter switch its row layout between landscape and portrait.
		listAdapter.changeScreenOrientation(newConfig.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE);
	}
	public void setInDailyMode(boolean inDailyMode){
		isDailyMode = inDailyMode;
	}
	
	public void setIsFromSetting(boolean fromSetting){
		isFromSetting = fromSetting;
	}
	
	public boolean isFromSetting(){
		return isFromSetting;
	}
	
}
