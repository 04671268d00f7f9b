/*
 * Lists installed packages in the background and delivers them as AppInfo objects through the
 * CallbackAsyncTask callback. queryInstalledApps reads the filter and the system-app choice from
 * the first TaskMessage, skips system apps unless asked, and builds each entry with
 * AppUtils.buildAppInfo. The progress and result overrides route straight back to the base class,
 * so the callback sees the same calls the base would make.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import com.selnedor.lib.AppLog;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.TaskMessage;

import java.util.ArrayList;
import java.util.List;

public class LoadAppsTask extends CallbackAsyncTask<TaskMessage, Pair<Integer, Integer>, List<AppInfo>>
{
	private PackageManager packageManager;

	public LoadAppsTask(Context context, TaskCallback<Pair<Integer, Integer>, List<AppInfo>> callback)
	{
		super(callback);
		// Kept for the background query, so the task holds no reference to the context itself.
		packageManager = context.getPackageManager();
		AppLog.log("LoadAppsTask()");
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected List<AppInfo> compute(TaskMessage... params) throws Exception
	{
		return queryInstalledApps(params);
	}
	
	protected List<AppInfo> queryInstalledApps(TaskMessage... params) throws Exception
	{
		List<AppInfo> list = null;
		TaskMessage msg = params[0];
		int filter = msg.filterMode;
		boolean includeSystemApps = msg.includeSystemApps;
		List<PackageInfo> pkgInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
		if (pkgInfoList != null && pkgInfoList.size() > 0)
		{
			int appCount = pkgInfoList.size();
			list = new ArrayList<AppInfo>(appCount);
			// Only filter mode 0 fills the list, and any other mode returns an empty list. When no
			// installed packages are found, the result is null, which the base class reports
			// through onError.
			if (filter == 0)
			{
				for (PackageInfo pkgInfo : pkgInfoList)
				{
					if (!includeSystemApps && AppUtils.isSystemApp(pkgInfo))
					{
						continue;
					}
					addAppInfo(list, pkgInfo);
				}
			}
		}
		return list;
	}
	
	private void addAppInfo(List<AppInfo> infoList, PackageInfo pkgInfo)
	{
		AppInfo info = AppUtils.buildAppInfo(packageManager, pkgInfo);
		infoList.add(info);
	}

	@Override
	protected void onProgressUpdate(Pair<Integer, Integer>... progress)
	{
		reportProgress(progress);
	}

	@Override
	protected void onResult(List<AppInfo> result)
	{
		deliverApps(result);
	}
	
    protected void reportProgress(Pair<Integer,Integer>... progress) {
        super.onProgressUpdate(progress);
    }
    
    protected void deliverApps(List<AppInfo> appList){
    	super.onResult(appList);
    }
	
	@Override
	protected void onError(Throwable ex)
	{
		super.onError(ex);
	}
}
