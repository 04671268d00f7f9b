/*
 * Wraps a progress dialog that cannot be cancelled by back or outside taps and is tied to an
 * activity. Each call is guarded, so a null or finishing activity turns the object into a no-op.
 * setMessage returns this, which allows chaining before show().
 */
package com.telvero.assistive.touch.v2018.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class ProgressDialog {

    private Dialog dialog;

    private TextView messageView;

    private Activity activity;

    public ProgressDialog(Activity activity) {
        // In this branch the dialog and messageView stay null. show() and hide() then return on
        // the null activity, and setMessage skips on the null messageView.
        if (activity == null || activity.isFinishing()) {
            this.activity = null;
            return;
        }

        this.activity = activity;

        dialog = new Dialog(this.activity, R.style.TKDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_progress);

        messageView = dialog.findViewById(R.id.dialog_message);
    }

    public ProgressDialog setMessage(int messageRes) {
        if (messageView != null)
            messageView.setText(messageRes);
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing())
            return;

        // show() and hide() check isShowing first, so repeated calls do nothing.
        if (dialog.isShowing())
            return;

        dialog.show();
    }

    public void hide() {
        if (activity == null || activity.isFinishing())
            return;

        if (!dialog.isShowing())
            return;

        dialog.hide();
    }
}
