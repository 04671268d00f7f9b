/*
 * Shows a grid of toucher icons: the built-in drawable names, followed by images the user added to
 * the app's files folder, oldest first. Tapping an icon stores its path under temp_path in MyPrefs
 * and in the base activity's settings, broadcasts an update of type 4, and redraws the grid so the
 * chosen cell shows its overlay. Tapping the ic_avtar entry opens the gallery instead, and the
 * picked image is copied into the folder under a generated name and selected the same way. A long
 * press on a saved image deletes its file, selects the entry before it, and sets a flag so the
 * click that follows is ignored.
 */
package com.telvero.assistive.touch.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.selnedor.lib.banner.ads.AdMobController;
import com.telvero.assistive.touch.utils.ThemePrefs;
import com.telvero.assistive.touch.v2018.base.BaseActivity;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ChangeToucherIconActivity extends BaseActivity {

  /**
   * Drawable names resolved by name in getView. The entry ic_avtar opens the image picker when
   * tapped instead of being selected.
   */
  String[] defaultIcons = {"ic_avtar", "toucher60", "toucher1", "toucher2", "toucher3", "toucher4",
      "toucher5", "toucher6", "toucher7", "toucher8", "toucher9", "toucher10",
      "toucher11", "toucher12", "toucher13", "toucher14", "toucher15", "toucher16",
      "toucher17", "toucher18", "toucher19", "toucher20", "toucher21", "toucher22",
      "toucher23", "toucher24", "toucher25", "toucher26", "toucher27", "toucher28",
      "toucher29", "toucher30", "toucher31", "toucher32", "toucher33", "toucher34",
      "toucher35", "toucher36", "toucher37", "toucher38", "toucher39", "toucher40",
      "toucher41", "toucher42", "ic_touch_01", "ic_touch_02", "ic_touch_03", "ic_touch_04",
      "ic_touch_05", "ic_touch_06", "ic_touch_07", "ic_touch_08", "ic_touch_09", "ic_touch_10",
      "ic_touch_11", "ic_touch_12", "ic_touch_13", "ic_touch_14", "ic_touch_15", "ic_touch_16",
      "ic_touch_17", "ic_touch_18", "ic_touch_19", "ic_touch_20", "ic_touch_21", "ic_touch_22",
      "ic_touch_23", "ic_touch_24", "ic_touch_25", "ic_touch_26", "ic_touch_27", "ic_touch_28",
      "ic_touch_29", "ic_touch_30", "ic_touch_31", "ic_touch_32", "ic_touch_33", "ic_touch_34",
      "ic_touch_35", "ic_touch_36", "ic_touch_37", "ic_touch_38", "ic_touch_39", "ic_touch_40",
      "toucher43", "toucher44", "toucher45", "toucher46", "toucher47", "toucher48", "toucher49",
      "toucher50", "toucher51", "toucher52", "toucher53", "toucher54", "toucher55", "toucher56",
      "toucher57", "toucher58", "toucher59"};

  /**
   * The grid's model, read directly by the adapter: the default names first, then the absolute
   * paths of saved images.
   */
  ArrayList<String> iconPaths;
  IconGridAdapter iconAdapter;
  GridView iconGrid;
  File iconFolder;
  AdMobController adManager;
  /**
   * Set by a successful long-press delete so that the item click delivered after it is swallowed
   * once, then cleared.
   */
  Boolean skipItemClick = false;
  Uri pickedUri;
  File[] iconFiles;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_change_toucher_icon);

    Toolbar toolbar = findViewById(R.id.toolbar);
    if (toolbar != null) {
      toolbar.setTitle("Change toucher icon");
      setSupportActionBar(toolbar);
    }
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }

    iconGrid = findViewById(R.id.grid_icon);

    iconPaths = new ArrayList<>(Arrays.asList(defaultIcons));
    iconFolder = new File(getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
        + getString(R.string.foldername));
    if (iconFolder.isDirectory()) {
      // The background crop shares this folder, so the filter leaves it out and only icon images
      // are listed.
      iconFiles = iconFolder.listFiles(new FileFilter() {
        public boolean accept(File file) {
          return !file.getName().contains("toucherBackground.jpg");
        }
      });
      // Sorted by last-modified time ascending, so the newest image comes last. That matches where
      // onActivityResult appends a new one.
      Arrays.sort(iconFiles, new Comparator<Object>() {
        public int compareByModified(final File file, final File other) {
          return Long.valueOf(file.lastModified()).compareTo(other.lastModified());
        }

        @Override
        public int compare(final Object o1, final Object o2) {
          return compareByModified((File) o1, (File) o2);
        }
      });
      for (int i = 0; i < iconFiles.length; i++) {
        iconPaths.add(iconFiles[i].getAbsolutePath());
      }
    }

    iconAdapter = new IconGridAdapter(getApplicationContext(), 0);
    iconGrid.setAdapter(iconAdapter);

    iconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
        if (!skipItemClick) {
          // Request code 3 routes the picked JPEG back to onActivityResult.
          if (iconPaths.get(pos).equalsIgnoreCase("ic_avtar")) {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("image/jpeg");
            photoPickerIntent.putExtra("return-data", false);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Complete action using"), 3);
          } else {
            // temp_path drives the grid's highlight, the settings entry keeps the chosen path, and
            // the broadcast of type 4 announces the change.
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
            editor.putString("temp_path", iconPaths.get(pos));
            editor.apply();

            settings.setStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", iconPaths.get(pos));

            Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 4);
            sendBroadcast(intent);
            iconAdapter.notifyDataSetChanged();
          }
        } else {
          skipItemClick = false;
        }
      }
    });

    iconGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(AdapterView<?> a, View v, final int pos, long id) {

        // Only entries containing "jpg" are files; none of the built-in names contain it, so they
        // cannot be deleted.
        if (iconPaths.get(pos).contains("jpg")) {
          File toDelete = new File(iconPaths.get(pos));
          if (toDelete.delete()) {
            skipItemClick = true;
            // Saved images always come after the built-in names, so after the removal pos - 1 is a
            // valid index. Deleting the entry at 100 selects the one now at 99.
            iconPaths.remove(pos);
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
            editor.putString("temp_path", iconPaths.get(pos - 1));
            editor.apply();
            settings.setStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", iconPaths.get(pos - 1));
            Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
            intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 4);
            sendBroadcast(intent);
            iconAdapter.notifyDataSetChanged();
          } else {
            Toast.makeText(getApplicationContext(), "Fail to remove", Toast.LENGTH_SHORT).show();
          }
        }
        // Returning false leaves the event unconsumed, so the item click still fires;
        // skipItemClick makes it do nothing.
        return false;
      }
    });

    onReady();

    init();

    bindBackButton();

    // The interstitial is loaded here so that onBackPressed can show it.
    adManager = new AdMobController(this);
    adManager.setContainerId(R.id.adsRelativeLayout);
    adManager.initAds(this);
    adManager.loadInterstitial(0);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Resolves the picked URI to a file path through the MediaStore DATA column, then copies the
    // file (or, without a path, the URI's content) into the app folder under a new name.
    if (requestCode == 3 && resultCode == RESULT_OK) {
      pickedUri = data.getData();
      String[] filePath = {MediaStore.Images.Media.DATA};
      Cursor cursor = getApplicationContext().getContentResolver().query(pickedUri, filePath, null, null, null);
      if (cursor != null) {
        // moveToFirst positions the cursor on the row the path is read from.
        cursor.moveToFirst();
      }

      String imagePath = null;
      if (cursor != null && cursor.getCount() > 0 && cursor.getColumnIndex(filePath[0]) >= 0) {
        // With no cursor, row or path column, imagePath stays null and the image is read from
        // the picked URI instead.
        imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
      }
      if (cursor != null) {
        cursor.close();
      }
      iconFolder = new File(getApplicationContext().getFilesDir().getAbsolutePath()
          + File.separator + getString(R.string.foldername));
      if (!iconFolder.exists()) {
        iconFolder.mkdir();
      }
      // The copy gets a fresh generated name, so added images sit beside one another in the
      // folder.
      File file = new File(iconFolder + File.separator + buildImageName());
      InputStream in;
      try {
        if (imagePath != null) {
          in = new FileInputStream(imagePath);
        } else {
          in = getContentResolver().openInputStream(pickedUri);
        }
        OutputStream out = new FileOutputStream(file);

        // Copies in 1 KB chunks until read reports the end of the stream.
        byte[] buf = new byte[1024];
        int len;
        if (in != null) {
          while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
          }
        }
        if (in != null) {
          in.close();
        }
        out.close();
      } catch (IOException e) {
        e.printStackTrace();
        // A copy that fails leaves no icon: the partial file goes and the selection stays.
        file.delete();
        super.onActivityResult(requestCode, resultCode, data);
        return;
      }

      SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit();
      editor.putString("temp_path", file.getAbsolutePath());
      editor.apply();
      // Marks that a custom image, rather than a built-in drawable, is the current icon.
      ThemePrefs.setCustomImageAvatar(getApplicationContext(), true);
      settings.setStringSetting("APP_SETTING_FLOATING_BUTTON_PATH", file.getAbsolutePath());
      Intent intent = new Intent("KEY_BOARDCAST_ACTION_IOS");
      intent.putExtra("KEY_BOARDCAST_ACTION_TYPE", 4);
      sendBroadcast(intent);
      // Appended last, which matches the modified-time order used on create, so the grid keeps the
      // same order after a restart.
      iconPaths.add(file.getAbsolutePath());
      iconAdapter.notifyDataSetChanged();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Concatenates "IMG_", a random 0 to 99, the year, the day of the month, the 12-hour hour and
   * the minute, none zero-padded, then ".jpg". A random value of 42 on day 5 at 3:07 gives IMG_42,
   * then the year, then 537.jpg.
   */
  private String buildImageName() {
    Calendar calendar = Calendar.getInstance();
    SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
    SimpleDateFormat sdf_day = new SimpleDateFormat("d");
    SimpleDateFormat sdf_hr = new SimpleDateFormat("h");
    SimpleDateFormat sdf_min = new SimpleDateFormat("m");
    String formatted_year = sdf_year.format(calendar.getTime());
    String formatted_hr = sdf_hr.format(calendar.getTime());
    String formatted_day = sdf_day.format(calendar.getTime());
    String formatted_mnt = sdf_min.format(calendar.getTime());
    return "IMG_" + new Random().nextInt(100) + formatted_year + formatted_day + formatted_hr
        + formatted_mnt + ".jpg";
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // nextInt(5) gives 0 to 4, and % 3 is 0 only for 0 and 3, so the interstitial shows for two of
    // the five values.
    if (((new Random().nextInt(5)) % 3) == 0) adManager.showInterstitial();
  }

  private class IconGridAdapter extends BaseAdapter {
    Context context;
    int flags;
    private LayoutInflater inflater = null;

    IconGridAdapter(Context context, int flags) {
      this.context = context;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.flags = flags;
      final SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
      // A temp_path holding the literal text "null" is reset to ic_floater_iphone, the same
      // default used when nothing is stored, so the highlight compares against a drawable name.
      if (sharedPref.getString("temp_path", "ic_floater_iphone").equalsIgnoreCase("null")) {
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("temp_path", "ic_floater_iphone");
        editor.apply();
      }
    }

    @Override
    public int getCount() {
      return iconPaths.size();
    }

    @Override
    public Object getItem(int position) {
      // Returns the position itself; callers use iconPaths for the entry.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if (view == null) {
        view = inflater.inflate(R.layout.item_theme_icon_grid, null);
      }
      IconViewHolder holder = new IconViewHolder();
      holder.thumbnail = view.findViewById(R.id.img_first1);
      holder.overlayLayout = view.findViewById(R.id.lyout_overlay);
      // ".jpg" entries load from file cropped to a circle. Others resolve a drawable by name,
      // and getIdentifier returns 0 when no drawable matches.
      if (iconPaths.get(position).contains(".jpg")) {
        Glide.with(getApplicationContext()).load(new File(iconPaths.get(position))).bitmapTransform(new Transformation[]{new CropCircleTransformation(Glide.get(getApplicationContext()).getBitmapPool())}).into(holder.thumbnail);
      } else {
        int resourceId =
            getResources().getIdentifier(getApplicationContext().getPackageName() + ":drawable/" + iconPaths.get(position),
                null, null);
        Glide.with(getApplicationContext()).load(Integer.valueOf(resourceId)).into(holder.thumbnail);
      }
      SharedPreferences prefs = getApplicationContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
      // The comparison ignores case, matching how the click handler recognises ic_avtar.
      if (iconPaths.get(position).equalsIgnoreCase(
          prefs.getString("temp_path", "ic_floater_iphone"))) {
        holder.overlayLayout.setVisibility(View.VISIBLE);
      } else {
        holder.overlayLayout.setVisibility(View.GONE);
      }
      return view;
    }

    private class IconViewHolder {
      ImageView thumbnail;
      RelativeLayout overlayLayout;
    }
  }
}
