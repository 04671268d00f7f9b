/*
 * Declares the Realm schema for this library as a module of five model classes, which the database
 * configuration registers so that only these classes are stored.
 */
package com.selnedor.lib.database.appinstalled;

import com.selnedor.lib.model.User;
import com.selnedor.lib.model.InstalledAppRecord;
import com.selnedor.lib.model.api.AppDetail;
import com.selnedor.lib.model.api.PelveZo;
import com.selnedor.lib.model.api.AppLatest;

import io.realm.annotations.RealmModule;

@RealmModule(classes = { PelveZo.class, AppDetail.class, AppLatest.class, InstalledAppRecord.class,User.class }, library = true)
public class DefaultModule {

}
