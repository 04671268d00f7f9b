package com.selnedor.lib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.common.res.R;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;

/**
 * Asks the user to rate the app. Rate opens the app's store page, and Rate or No thanks is
 * remembered: the rate prompts stop and Back on home goes to the exit dialog. Later only closes.
 */
public class RateDialog extends Dialog {

    public RateDialog(Context context) {
        this(context, R.layout.dialog_rate);
    }

    RateDialog(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        findViewById(R.id.rate_btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(getContext());
                dismiss();
            }
        });
        findViewById(R.id.rate_btn_never).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remember(getContext());
                dismiss();
            }
        });
        findViewById(R.id.rate_btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static RateDialog newInstance(Context context) {
        return new RateDialog(context);
    }

    static void rate(Context context) {
        remember(context);
        AppUtils.openAppStore(context);
    }

    static void remember(Context context) {
        AppPrefs.getInstance(context).setShowRateApp(false);
        AppPrefs.getInstance(context).setBoolean("KEY_DO_NOT_SHOW_RATE_APP", true);
    }
}
