package com.selnedor.lib.model;

import android.view.View;

//object action item
public class ActionItem {

    //icon res
    private int iconRes;

    //title res
    private int titleRes;

    //listener on item
    private View.OnClickListener listener;

    /**
     * Whether the item promotes an app, shown with the ad badge. Off by default; the
     * three-argument constructor leaves it false, so only the four-argument one can set it.
     */
    private boolean ads = false;

    /**
     * Leaves both resource ids at 0 and the listener null.
     */
    public ActionItem(){

    }

    /**
     *
     * @param iconRes icon resource id
     * @param titleRes title string resource id
     * @param listener listener for View.OnClickListener
     */
    public ActionItem(int iconRes,int titleRes,View.OnClickListener listener){
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.listener = listener;
    }

    public ActionItem(int iconRes,int titleRes,boolean isAds,View.OnClickListener listener){
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.listener = listener;
        this.ads = isAds;
    }

    public int getIconRes(){
        return iconRes;
    }

    public int getTitleRes(){
        return titleRes;
    }

    public View.OnClickListener getListener(){
        return listener;
    }

    public boolean isAds(){
        return ads;
    }
}
