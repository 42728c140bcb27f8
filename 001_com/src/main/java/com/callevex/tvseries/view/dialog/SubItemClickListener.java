/*
 * Ties one option's value to the row's entry and views, so a click reports what was picked and
 * where.
 */
package com.callevex.tvseries.view.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callevex.tvseries.model.DialogFunEntity;

/**
 * Click on an option of PlaySettingDialog: hands the option's value and the row's views back to
 * the dialog.
 */
class SubItemClickListener implements View.OnClickListener {

    private final PlaySettingDialog dialog;
    private final LinearLayout subFuncWap;
    private final DialogFunEntity item;
    /**
     * Fixed when the option is built; each option view gets its own listener holding its own
     * value.
     */
    private final int optionValue;
    private final TextView tvValue;

    SubItemClickListener(PlaySettingDialog dialog, LinearLayout subFuncWap, DialogFunEntity item, int optionValue, TextView tvValue) {
        this.dialog = dialog;
        this.subFuncWap = subFuncWap;
        this.item = item;
        this.optionValue = optionValue;
        this.tvValue = tvValue;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed on, so the dialog can mark which option was chosen.
        dialog.selectOption(subFuncWap, item, optionValue, tvValue, v);
    }
}
