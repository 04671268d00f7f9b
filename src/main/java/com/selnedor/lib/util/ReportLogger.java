/*
 * Sends a rating event to Crashlytics Answers with the event name, an id and a value, only when
 * debug mode is off; any exception is printed.
 */
package com.selnedor.lib.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.RatingEvent;

import com.selnedor.lib.AppLog;

public class ReportLogger {

	public static void logEvent(String eventName,int value,String name){
		try{
			if(!AppLog.debugMode)
				Answers.getInstance().logRating(new RatingEvent().putContentName(eventName).putContentId(name).putRating(value));
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
