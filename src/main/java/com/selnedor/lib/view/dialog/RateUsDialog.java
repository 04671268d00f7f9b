package com.selnedor.lib.view.dialog;

import android.content.Context;
import android.widget.RatingBar;

import com.common.res.R;

/**
 * The settings screen's rate dialog: RateDialog with a row of stars, where picking any number of
 * stars rates the app as Rate does.
 */
public class RateUsDialog extends RateDialog {

    public RateUsDialog(Context context) {
        super(context, R.layout.dialog_rate_us);
        ((RatingBar) findViewById(R.id.rate_bar)).setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser && rating > 0) {
                    rate(getContext());
                    dismiss();
                }
            }
        });
    }
}
