package com.brinedor.solitaire.android.dialogs;

/** Told which button of a dialog was pressed; each dialog defines its indexes. */
public interface DlgBtnClickListener {
    void onClick(int index);
}
