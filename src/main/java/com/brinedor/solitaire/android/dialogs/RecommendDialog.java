/*
 * Shows a dialog promoting another app, and decides from stored preferences and record counts when
 * it should appear. Clicking play logs an analytics event and opens the app if it is installed, or
 * a web link otherwise. It then stores a flag in the "recommend" preferences, after which
 * shoudShowRecommendDialog always returns false. Clicking close changes nothing, so the dialog can
 * come back at a later qualifying count.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.solitaire.android.R;
import com.brinedor.solitaire.datastore.ChallengeManager;
import com.brinedor.solitaire.datastore.GameRecordManager;

public class RecommendDialog extends BaseNoBannerDialog{

	private static String PACKAGE_NAGE = "com.fgames.studio.solitaire";

	private ImageView play;
	private ImageView close;
	
	public RecommendDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_dialog);
		
		play = (ImageView) findViewById(R.id.recommend_play);
		close = (ImageView) findViewById(R.id.recommend_close);
		play.setOnClickListener(this);
		close.setOnClickListener(this);
	}
	

	@Override
	public void onClick(int id) {

		switch(id) {
			case R.id.recommend_play:
				startAdApp();
				setHasRecommend(getContext());
				break;
			case R.id.recommend_close:
				break;
		}
	}
		
    // Launches the promoted app if installed, otherwise opens its download link
    private void startAdApp(){
        Answers.getInstance().logCustom(new CustomEvent("内推com.fgames.studio.solitaire"));
		String packageName = PACKAGE_NAGE;
		String url = "https://ad.apps.fm/80PV-j4LQghj4JbbvRzYPa5px440Px0vtrw1ww5B54whf2dtDsjRC2ALWP-ZcTP3sXsg4Gy2wz49NghXFlIB9JMccxS4EGGfDEEXLUTRuuhlT7WFlTugxNco5W6kfivq";
        // Both branches add FLAG_ACTIVITY_NEW_TASK before starting the intent through the dialog's
        // context.
        if(TCommUtil.isInstalled(getContext(), packageName)) {
            if (getContext() != null) {
                PackageManager packageManager=getContext().getPackageManager();
                Intent intent=packageManager.getLaunchIntentForPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getContext().startActivity(intent);
            }
        } else {
            // Any Throwable from parsing the link or starting the viewer is printed and swallowed,
            // so a device with nothing to handle the link does not crash here.
            try {
                Uri uri = Uri.parse(url);
                Intent itView = new Intent(Intent.ACTION_VIEW,uri);
                itView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                getContext().startActivity(itView);
            }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }



    /**
     * Reads the flag written by setHasRecommend; it is false until play has been clicked once.
     */
    public static boolean getHasRecommend(Context context){
        SharedPreferences recommendSp=context.getSharedPreferences("recommend",Context.MODE_PRIVATE);
        return recommendSp.getBoolean("hasRecommend",false);
    }

	public static boolean setHasRecommend(Context context){
		SharedPreferences recommendSp = context.getSharedPreferences("recommend",Context.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded, which becomes this
		// method's result.
		return recommendSp.edit().putBoolean("hasRecommend",true).commit();
	}

	/**
	 * True only when the flag is unset and the combined game and challenge record count leaves
	 * remainder 2 when divided by 4. For example, 3 games plus 3 challenges gives 6, and 6 % 4 =
	 * 2, so it shows; totals of 4 or 5 do not.
	 */
	public static boolean shoudShowRecommendDialog(Context context) {
		boolean shouldShow = false;
        if(!RecommendDialog.getHasRecommend(context)) {
            int gameCount = GameRecordManager.getInstance(context).getAllRecordsCount();
            int challengeCount = ChallengeManager.getInstance(context).getAllRecordsCount();
			int count = gameCount + challengeCount;
            if (count % 4 == 2 && count != 0) {
            	shouldShow = true;
            }
        }
        return shouldShow;
	}
	
}
