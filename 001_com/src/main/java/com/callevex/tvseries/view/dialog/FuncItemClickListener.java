/*
 * Ties one row's entry and views to a click, so the dialog acts on exactly the views built for
 * that row.
 */
package com.callevex.tvseries.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.tvseries.model.DialogFunEntity;

/**
 * Click on a row of MainSettingDialog: hands the row's entry and views back to the dialog.
 */
class FuncItemClickListener implements View.OnClickListener {

    private final MainSettingDialog dialog;
    private final DialogFunEntity item;
    private final TextView tvFKey;
    private final TextView tvFSelect;
    private final LinearLayout subWap;

    FuncItemClickListener(MainSettingDialog dialog, DialogFunEntity item, TextView tvFKey, TextView tvFSelect, LinearLayout subWap) {
        this.dialog = dialog;
        this.item = item;
        this.tvFKey = tvFKey;
        this.tvFSelect = tvFSelect;
        this.subWap = subWap;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view too, so the dialog can tell which view was pressed without
        // looking the row up again.
        dialog.performItemClick(item, tvFKey, tvFSelect, subWap, v);
    }
}
