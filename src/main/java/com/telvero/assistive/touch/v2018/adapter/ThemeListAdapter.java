/*
 * Shows theme thumbnails in a grid. On a tap it loads the theme's panel and button images, crops
 * each to a centered square and previews them in a dialog. The two image loads run independently
 * and each writes its own field; the one that finishes second sees both bitmaps set and opens the
 * preview. A failure in either load hides the progress dialog and reports the problem. Applying
 * the preview calls saveTheme, which writes both images to app storage, records paths and
 * opacities in the settings store and shared preferences, and sends two broadcasts.
 */
package com.telvero.assistive.touch.v2018.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selnedor.lib.AppLog;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.ContextCallback;
import com.selnedor.lib.util.NetworkUtils;
import com.telvero.assistive.touch.store.RealmStore;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.assistive.touch.v2018.dialog.ProgressDialog;
import com.telvero.assistive.touch.v2018.dialog.ThemeDialog;
import com.telvero.assistive.touch.v2018.model.ThemeItem;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Grid of themes; tapping an item loads its images for a preview, and applying the preview saves them.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {
    private Activity activity;
    private List<ThemeItem> themes;
    /**
     * Side length in pixels of each square thumbnail card, computed once in the constructor.
     */
    private int itemSize;
    /**
     * Language code; 1 selects the Vi display names and any other value selects the default ones.
     */
    private int language;
    /**
     * Cropped images and opacities from the last tapped theme, kept until the preview is applied
     * and saveTheme writes them.
     */
    private Bitmap buttonBitmap;
    private Bitmap panelBitmap;
    private int buttonOpacity;
    private int panelOpacity;
    private RealmStore settings;
    private ThemeDialog previewDialog;
    private ProgressDialog progressDialog;

    public ThemeListAdapter(Activity activity, List<ThemeItem> themes) {
        this.activity = activity;
        this.themes = themes;
        settings = RealmStore.open();
        language = settings.getIntSetting("APP_SETTING_LANGUAGE", 0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        itemSize = metrics.widthPixels;
        int itemPadding = activity.getResources().getDimensionPixelSize(R.dimen.theme_item_padding);
        // Half the screen width minus four paddings. For example, a 1080-pixel width with 8-pixel
        // padding gives 540 - 32 = 508 pixels per card.
        itemSize = itemSize / 2 - itemPadding * 4;
        // Applying closes the preview first and then saves the bitmaps already loaded for it.
        this.previewDialog = new ThemeDialog(activity).setApplyListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewDialog.dismiss();
                saveTheme();
            }
        });
        progressDialog = new ProgressDialog(activity).setMessage(R.string.theme_setting_update_progessing);
    }

    /**
     * Returns true only when connected, and false when the activity is null. With no connection it
     * returns false; if showAlert is set it also shows a dialog whose first callback finishes the
     * activity and whose second opens Wi-Fi settings.
     */
    protected boolean checkNetwork(final boolean showAlert) {
        if (activity == null) {
            return false;
        }
        if (NetworkUtils.isNetworkConnected(activity)) {
            return true;
        }
        if (!showAlert) {
            return false;
        }
        AppUtils.showConfirmDialog(activity,
            activity.getString(R.string.dialog_title_no_internet_connection),
            activity.getString(R.string.dialog_msg_no_internet_connection),
            activity.getString(R.string.action_cancel),
            activity.getString(R.string.action_agree),
            new ContextCallback() {
                @Override
                public void run(Context context) {
                    // Skips the action if the activity is already closing when the dialog is
                    // answered.
                    if (activity.isFinishing()) return;
                    activity.finish();
                }
            },
            new ContextCallback() {
                @Override
                public void run(Context context) {
                    if (activity.isFinishing()) return;
                    Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
            }
        );
        return false;
    }

    /**
     * Shows the failure message only when a network is present; without one, checkNetwork(true)
     * shows its no-connection dialog instead. The failure dialog's button finishes the activity.
     */
    private void showUpdateFailed() {
        if (activity == null || activity.isFinishing()) return;
        if (!checkNetwork(true)) return;
        AppUtils.showSingleButtonDialog(activity,
            activity.getString(R.string.dialog_title_notification),
            activity.getString(R.string.theme_setting_update_failed),
            activity.getString(R.string.action_ok),
            new ContextCallback() {
                @Override
                public void run(Context context) {
                    if (activity.isFinishing()) return;
                    activity.finish();
                }
            }
        );
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_theme, null);
        return new ThemeViewHolder(view, itemSize);
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder holder, int position) {
        final ThemeItem item = themes.get(position);
        // The thumbnail is cropped to a square by the Glide transformation, with an error drawable
        // if the load fails.
        Glide.with(activity).load(item.getPanelImageOriginUrl()).error(R.drawable.image_load_error)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new jp.wasabeef.glide.transformations.CropSquareTransformation(Glide.get(activity).getBitmapPool())}).into(holder.panelImage);
        // Language 1 picks the Vi name; anything else picks the default name.
        switch (language) {
            case 0:
                holder.displayNameView.setText(item.getDiaplayName());
                break;
            case 1:
                holder.displayNameView.setText(item.getDiaplayNameVi());
                break;
            default:
                holder.displayNameView.setText(item.getDiaplayName());
                break;
        }
        // The listener captures this position's item, so a tap previews that theme.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTheme(item);
            }
        });
    }

    /**
     * Starts both image loads for a preview; does nothing if the activity is closing.
     */
    private void applyTheme(ThemeItem themeItem) {
        if (activity.isFinishing()) return;
        progressDialog.show();
        panelOpacity = themeItem.getPanelOpacity();
        buttonOpacity = themeItem.getButtonOpacity();
        // Clearing both bitmaps makes the preview wait for this theme's images rather than show
        // leftovers from an earlier tap.
        panelBitmap = null;
        buttonBitmap = null;
        // The error drawable is passed to onLoadFailed rather than cropped as a result, so a
        // failed load goes down the failure path.
        Glide.with(activity).load(themeItem.getPanelImageOriginUrl()).asBitmap().error(R.drawable.background).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // Takes the shorter side and centers a square on it. An 800 by 600 image gives
                // side 600 and offsets (800-600)/2 = 100 and 0, so the 600 by 600 square starts at
                // x 100.
                int widthOrHeight;
                if (resource.getWidth() > resource.getHeight()) widthOrHeight = resource.getHeight();
                else widthOrHeight = resource.getWidth();
                panelBitmap = Bitmap.createBitmap(resource, (resource.getWidth() - widthOrHeight) / 2, (resource.getHeight() - widthOrHeight) / 2, widthOrHeight, widthOrHeight);
                // Only the second of the two loads to finish passes this check and opens the
                // preview; the first just stores its bitmap.
                if (panelBitmap == null || buttonBitmap == null) return;
                progressDialog.hide();
                // The preview receives only the panel image and opacity; the button bitmap is kept
                // for saveTheme.
                previewDialog.setBackground(panelBitmap, panelOpacity).show();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                progressDialog.hide();
                showUpdateFailed();
            }
        });
        // Same center crop as the panel load, but its result goes to buttonBitmap and it uses a
        // different error drawable.
        Glide.with(activity).load(themeItem.getButtonImageUrl()).asBitmap().error(R.drawable.theme_default).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                int widthOrHeight;
                if (resource.getWidth() > resource.getHeight()) widthOrHeight = resource.getHeight();
                else widthOrHeight = resource.getWidth();
                buttonBitmap = Bitmap.createBitmap(resource, (resource.getWidth() - widthOrHeight) / 2, (resource.getHeight() - widthOrHeight) / 2, widthOrHeight, widthOrHeight);
                if (panelBitmap == null || buttonBitmap == null) return;
                progressDialog.hide();
                previewDialog.setBackground(panelBitmap, panelOpacity).show();
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                progressDialog.hide();
                showUpdateFailed();
            }
        });
    }

    /**
     * Does nothing unless both bitmaps from the last preview are present. Files go into the
     * foldername folder under the app's files directory, the same path AnimationSettingActivity
     * reads the panel image from.
     */
    private void saveTheme() {
        if (buttonBitmap == null || panelBitmap == null) return;
        File bitmapFolder = new File(activity.getFilesDir().getAbsolutePath() + File.separator + activity.getString(R.string.foldername));
        if (!bitmapFolder.exists()) {
            // Creates the folder on first use; later calls find it already there and skip this.
            bitmapFolder.mkdir();
        }
        File filePanelBackground = new File(activity.getFilesDir().getAbsolutePath() + File.separator + activity.getString(R.string.foldername), "toucherBackground.jpg");
        File fileButtonBackground = new File(activity.getFilesDir().getAbsolutePath() + File.separator + activity.getString(R.string.foldername), "theme_button_touch_image.jpg");

        boolean saved = false;
        try {
            FileOutputStream panelOut = new FileOutputStream(filePanelBackground);
            // Quality 100 is the highest setting; PNG is lossless and ignores it.
            panelBitmap.compress(Bitmap.CompressFormat.PNG, 100, panelOut);
            panelOut.flush();
            panelOut.close();
            FileOutputStream buttonOut = new FileOutputStream(fileButtonBackground);
            buttonBitmap.compress(Bitmap.CompressFormat.PNG, 100, buttonOut);
            buttonOut.flush();
            buttonOut.close();
            // Settings are written only after both files are written, so a failed write leaves the
            // earlier settings unchanged.
            settings.setBoolSetting("APP_SETTING_PANEL_IMAGE_BACKGROUND", true);
            settings.setIntSetting("APP_SETTING_PANEL_BACKGROUND_OPACITY", panelOpacity);
            // The button path is stored twice: in shared preferences under temp_path and in the
            // settings store.
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("temp_path", fileButtonBackground.getAbsolutePath());
            edit.apply();
            settings.setStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", fileButtonBackground.getAbsolutePath());
            settings.setIntSetting("APP_SETTING_FLOATING_BUTTON_OPACITY", buttonOpacity);
            // Two broadcasts on the shared action, type 4 first and then type 1, after all
            // settings are stored.
            Intent buttonImageIntent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            buttonImageIntent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 4);
            activity.sendBroadcast(buttonImageIntent);
            Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 1);
            activity.sendBroadcast(intent);
            // Set last, so any exception before this line leaves it false and leads to
            // showUpdateFailed.
            saved = true;
        } catch (FileNotFoundException ex) {
            AppLog.error(ex);
        } catch (IOException ex) {
            AppLog.error(ex);
        }
        if (saved) {
            Toast.makeText(activity, R.string.theme_setting_update_successful, Toast.LENGTH_LONG).show();
            ThemePrefs.setImageOrColor(activity.getApplicationContext(), true);
        } else {
            showUpdateFailed();
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Holds one card's views; the constructor makes the card square at the size the adapter
     * computed.
     */
    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        View itemLayout;
        ImageView panelImage;
        TextView displayNameView;

        public ThemeViewHolder(View itemView, int itemSize) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.item_theme);
            panelImage = itemView.findViewById(R.id.item_theme_panel);
            panelImage.setDrawingCacheEnabled(true);
            View cardView = itemView.findViewById(R.id.item_theme_cardview);
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            params.height = itemSize;
            params.width = itemSize;
            cardView.setLayoutParams(params);
            displayNameView = itemView.findViewById(R.id.item_theme_display_name);
        }
    }
}
