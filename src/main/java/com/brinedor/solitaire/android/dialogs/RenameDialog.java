/*
 * Asks for a new name in a text field and reports the outcome to a RenameDlListener. Cancel calls
 * cancel and dismisses. Confirm passes the text to confirm and dismisses only when the text is
 * non-empty, so an empty confirm leaves the dialog open. onStart requests the soft keyboard for
 * the field after a short delay.
 */
package com.brinedor.solitaire.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.brinedor.solitaire.android.ClickSoundUtil;
import com.brinedor.solitaire.android.GameApplication;
import com.brinedor.solitaire.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class RenameDialog extends BaseNoBannerDialog {

    private EditText editText;

    private RenameDlListener listener;
    public interface RenameDlListener {
        public void cancel();
        public void confirm(String string);
    }

    public RenameDialog(Context context,RenameDlListener _listener) {
        super(context);
        listener = _listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        findViewById(R.id.rename_dlg_btn_cancel).setOnClickListener(this);
        findViewById(R.id.rename_dlg_btn_confirm).setOnClickListener(this);
        editText = (EditText)findViewById(R.id.rename_dlg_editT);

        ClickSoundUtil.bindClickSound(findViewById(R.id.rename_dlg_btn_cancel));
        ClickSoundUtil.bindClickSound(findViewById(R.id.rename_dlg_btn_confirm));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A new Timer is made on each start and runs its task once, 200 ms later, on the Timer's
        // own thread. editText is already set by then, because onCreate runs before onStart.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) GameApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
                // One run only, so the Timer's thread ends here.
                timer.cancel();
            }
        }, 200);
    }

    @Override
    protected boolean isKeepShowAfterClick(int viewId) {
        return viewId == R.id.rename_dlg_btn_confirm;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.rename_dlg_btn_cancel:
                listener.cancel();
                dismiss();
                break;
            case R.id.rename_dlg_btn_confirm:
                if(editText.getText().length() > 0) {
                    listener.confirm(editText.getText().toString());
                    dismiss();
                }
                break;
        }
    }

}
