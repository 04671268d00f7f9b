/*
 * Caches two asset typefaces in static fields and applies one of them to text views; loadTypefaces
 * must run first, or applyTypeface sets a null typeface.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class FontManager {
	private static String DEFAULT_PRIMARY_FONT="Roboto-Light.ttf";
	private static String DEFAULT_SECONDARY_FONT="Roboto-Regular.ttf";
	public static Typeface primaryTypeface=null;
	public static Typeface secondaryTypeface=null;
	
	/**
	 * Each typeface loads only while its field is null, so font names passed after the first load
	 * are ignored; a null or empty name falls back to the default Roboto asset.
	 */
	public static Typeface loadTypefaces(Context context,String primaryFont,String secondaryFont){
		if(primaryTypeface==null){
			if(primaryFont!=null&&primaryFont.length()>0){
				primaryTypeface=Typeface.createFromAsset(context.getAssets(), primaryFont);
			}else{
				primaryTypeface=Typeface.createFromAsset(context.getAssets(), DEFAULT_PRIMARY_FONT);
			}
		}
		if(secondaryTypeface==null){
			if(secondaryFont!=null&&secondaryFont.length()>0){
				secondaryTypeface=Typeface.createFromAsset(context.getAssets(), secondaryFont);
			}else{
				secondaryTypeface=Typeface.createFromAsset(context.getAssets(), DEFAULT_SECONDARY_FONT);
			}

		}
		return 	primaryTypeface;

	}

	public static void applyTypeface(View v,int type){
		Typeface typeface=null;
		// Type 1 or 2 picks the secondary typeface; 0 and any other value pick the primary.
		switch (type) {
		case 0:
			typeface=primaryTypeface;
			break;
		case 1:
			typeface=secondaryTypeface;
			break;
		case 2:
			typeface=secondaryTypeface;
			break;
		default:
			typeface=primaryTypeface;
			break;
		}
		if(v instanceof TextView||v instanceof EditText||v instanceof Button)
			((TextView)v).setTypeface(typeface);
	}

}
