package com.callevex.tvseries.view.dialog;

import android.content.Context;
import android.os.Handler;

import com.callevex.tvseries.R;
import com.callevex.tvseries.activity.AbstractActivity;

/**
 * A dialog that automatically switches sources after a delay unless closed with back
 */
public class SourceSwitchDialog extends BaseDialog {

    Handler handler;

    public SourceSwitchDialog(Context context) {
        super(context, R.layout.dialog_auto_switch_source, R.style.dialog_login);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // A no-argument Handler binds to the calling thread's looper, so construct this on the
        // main thread.
        handler = new Handler();
        handler.postDelayed(dismissTask, 5000);
    }

    private void autoDismiss() {
        //至少保证app显示在前台才行，不然退出后显示了另一个窗口，体验非常差
        if (context instanceof AbstractActivity) {
            // If the activity is inactive, the task is not rescheduled. The dialog then stays open
            // until the user presses back.
            if (!((AbstractActivity) context).active)
                return;
        }

        dismiss();
        onResult(true);
    }

    Runnable dismissTask = () -> autoDismiss();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the task keeps a back-closed dialog from also reporting true, so each dialog
        // reports only once.
        handler.removeCallbacks(dismissTask);
        onResult(false);
    }

    /**
     * Callback for automatic switching result
     *
     * @param isSuccess true when switched automatically, false when closed with back
     */
    protected void onResult(boolean isSuccess) {
    }
}
