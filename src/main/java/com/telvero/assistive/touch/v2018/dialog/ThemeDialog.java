/*
 * Builds a cancelable dialog that previews a theme. It has an image background with adjustable
 * opacity, an ActionGrid filling the content panel, and an apply button whose listener the caller
 * supplies. setBackground and setApplyListener return this, so they can be chained before show().
 * Tapping the dialog_main container or outside the dialog dismisses it.
 */
package com.telvero.assistive.touch.v2018.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvero.assistive.touch.v2018.view.actions.ActionGrid;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class ThemeDialog {

    private Dialog dialog;

    private ImageView backgroundView;

    private TextView applyButton;

    private Context context;

    private RelativeLayout contentPanel;

    public ThemeDialog(Context context) {
        this.context = context;

        dialog = new Dialog(this.context, R.style.TKDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.dialog_theme_selection);

        backgroundView = dialog.findViewById(R.id.theme_dialog_panel_background);
        applyButton = dialog.findViewById(R.id.theme_dialog_apply);
        contentPanel = dialog.findViewById(R.id.theme_dialog_panel_content);

        // The preview grid is sized in pixels from the floating_window_size dimension resource.
        int size = context.getResources().getDimensionPixelSize(R.dimen.floating_window_size);

        // The grid is configured through chained setters, and its view is added to fill the whole
        // content panel.
        ActionGrid actionGrid = new ActionGrid(context).setPage(0).setState(1).setSize(size);
        contentPanel.addView(actionGrid.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        dialog.findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public ThemeDialog setBackground(Bitmap bitmap, int backgroundOpacity) {
        backgroundView.setImageBitmap(bitmap);
        // Opacity is a percentage that is divided by 100 to get the view alpha. For example, 75
        // gives 0.75 and 0 makes the background invisible.
        backgroundView.setAlpha(backgroundOpacity/100f);

        return this;
    }

    public ThemeDialog setApplyListener(View.OnClickListener listener) {
        applyButton.setOnClickListener(listener);

        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
