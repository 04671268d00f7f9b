/*
 * Static getters and setters for look-and-feel values in the private SharedPreferences file
 * "MyPrefs". These cover background color and its alpha, start and end animation resources,
 * whether an image or a color is used, whether a custom avatar image is chosen, and the toucher
 * size. Each call opens the file by name, and each setter writes one key with apply. apply updates
 * memory at once and saves to disk in the background, unlike the commit used in SecurePrefs.
 * Getters and setters share key strings, so both sides must change together.
 */
package com.telvero.assistive.touch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvero.tool.assistive.touch.ram.booster.ios.R;

public class ThemePrefs {

    public static String getBackgroundColor(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Returns the stored text as is, defaulting to "#28323b"; nothing here checks that it is a
        // valid color string.
        return sharedPreferences.getString("BackgroundColor", "#28323b");
    }


    public static Integer getBackgroundColorAlpha(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("BackgroundColorAlpha", 200);
    }

    public static Integer getStartAnimation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Stores an animation resource id, defaulting to R.anim.zoom_in; getEndAnimation likewise
        // defaults to R.anim.zoom_out.
        return sharedPreferences.getInt("StartAnimation", R.anim.zoom_in);
    }

    public static Integer getEndAnimation(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("EndAnimation", R.anim.zoom_out);
    }

    public static Boolean isImageOrColor(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("ImageOrColor", false);
    }

    /**
     * The key keeps the spelling "isChoosenCustomImageAvator", and setCustomImageAvatar writes the
     * same spelling. Renaming either side would lose stored values.
     */
    public static Boolean isCustomImageAvatar(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isChoosenCustomImageAvator", false);
    }

    public static void setImageOrColor(Context context, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("ImageOrColor", value);
        editor.apply();
    }

    public static void setCustomImageAvatar(Context context, Boolean value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isChoosenCustomImageAvator", value);
        editor.apply();
    }

    public static void setBackgroundColor(Context context, String color) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("BackgroundColor", color);
        editor.apply();

    }

    /**
     * Boxed Integer and Boolean arguments are unboxed for the editor, so passing null throws
     * NullPointerException in this and the other setters.
     */
    public static void setBackgroundColorAlpha(Context context, Integer alpha) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("BackgroundColorAlpha", alpha);
        editor.apply();

    }

    public static void setToucherSize(Context context, Integer size) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ToucherSize", size);
        editor.apply();

    }

    public static void setStartAnimation(Context context, Integer animation) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("StartAnimation", animation);
        editor.apply();
    }

    public static void setEndAnimation(Context context, Integer animation) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("EndAnimation", animation);
        editor.apply();
    }

}
