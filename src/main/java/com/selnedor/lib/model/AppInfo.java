/*
 * Holds an app's display name, main name and package name, and passes them between Android
 * components as a Parcelable. writeToParcel writes mainName, appName and packageName in that
 * order, and the Parcel constructor reads them back in the same order, so the two must always
 * change together. The two static comparators sort by appName with case ignored through
 * upper-casing, one ascending and one descending.
 */
package com.selnedor.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public class AppInfo implements Parcelable {
    public String appName;
    public String mainName;
    public String packageName;

    public AppInfo() {

    }

    /**
     * Reads the fields in the order writeToParcel wrote them; reading appName first would swap the
     * two names.
     */
    public AppInfo(Parcel in) {
        mainName = in.readString();
        appName = in.readString();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mainName);
        parcel.writeString(appName);
        parcel.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel in) {
            return new AppInfo(in);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };

    @Override
    public String toString() {
        return "AppInfo{" +
                "appName='" + appName + '\'' +
                ", mainName='" + mainName + '\'' +
                ", packageName='" + packageName + '\'' +
                '}';
    }


    /**
     * A raw Comparator that casts both arguments to AppInfo; a null appName throws
     * NullPointerException in toUpperCase. Example: "apple" and "Banana" become "APPLE" and
     * "BANANA", so apple sorts first.
     */
    public static Comparator<AppInfo> nameAscending = new Comparator() {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareNames((AppInfo) arg0, (AppInfo) arg1);
        }

        public int compareNames(AppInfo appInfo1, AppInfo appInfo2) {
            String name1 = appInfo1.appName.toUpperCase();
            String name2 = appInfo2.appName.toUpperCase();

            // ascending order
            return name1.compareTo(name2);
        }
    };

    /**
     * Same upper-cased comparison with the operands swapped, so "Banana" sorts before "apple".
     */
    public static Comparator<AppInfo> nameDescending = new Comparator() {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareNames((AppInfo) arg0, (AppInfo) arg1);
        }

        public int compareNames(AppInfo appInfo1, AppInfo appInfo2) {
            String name1 = appInfo1.appName.toUpperCase();
            String name2 = appInfo2.appName.toUpperCase();

            // descending order
            return name2.compareTo(name1);
        }
    };


}
