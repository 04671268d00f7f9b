package com.selnedor.lib.util;

import com.crashlytics.android.a.b_2;
import com.crashlytics.android.a.w;

import com.selnedor.lib.AppLog;

public class ReportLogger {

	public static void logEvent(String eventName,int value,String name){
		try{
			// Nothing is reported in debug mode, and any exception is only printed.
			if(!AppLog.debugMode)
				b_2.c().a(new w().b(eventName).a(name).a(value));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
