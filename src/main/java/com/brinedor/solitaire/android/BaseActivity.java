package com.brinedor.solitaire.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.brinedor.solitaire.android.dialogs.DlgBtnClickListener;
import com.brinedor.solitaire.android.dialogs.NetFaultDialog;
import com.brinedor.solitaire.android.views.SharePopupWindow;

/** Base of the app's secondary screens: the shared foreground count and the share helpers. */
public class BaseActivity extends Activity {

    // Shared by all app activities (AndroidLauncher counts too); the music stops at 0.
    public static int foregroundActivityCount = 0;

    protected SharePopupWindow sharePopupWindow;

    @Override
    protected void onStart() {
        super.onStart();
        foregroundActivityCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        foregroundActivityCount--;
        if (foregroundActivityCount == 0) {
            ClickSoundUtil.getInstance().stopBgMusic();
        }
    }

    // Not generic, as before API 26: calls like showAtLocation(findViewById(id), ...) stay unambiguous.
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    private static Intent shareIntent(String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /** Shares text through the app packageName, or through the chooser when it is not there. */
    protected void openThirdShareApp(String packageName, String title, String text) {
        Intent intent = shareIntent(title, text);
        intent.setPackage(packageName);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
            startActivity(Intent.createChooser(intent, title));
        }
    }

    protected void openDefaultShareActivity(String title, String text) {
        startActivity(Intent.createChooser(shareIntent(title, text), title));
    }

    /** The rank screens' offline notice: its button closes the screen. */
    protected void showNetFaultDialog() {
        NetFaultDialog dlg = new NetFaultDialog(this, R.string.know, R.string.tip_rank_no_net);
        dlg.setListener(new DlgBtnClickListener() {
            @Override
            public void onClick(int index) {
                finish();
                overridePendingTransition(0, R.anim.activity_zoomout);
            }
        });
        dlg.show();
    }

    /** The installed app's label, or packageName when it is not installed. */
    protected String getAppName(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
