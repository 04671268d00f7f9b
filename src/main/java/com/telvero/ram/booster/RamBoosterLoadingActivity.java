/*
 * Shows an animated loading screen while a background task collects running apps into the shared
 * static processList, measures their memory and then opens RamBoosterCleanActivity. onCreate
 * schedules timed steps on a main-thread Handler: the text slide-in, two worker threads that step
 * angle counters, the scan task, the alternating loading text, the progress ring and the scan
 * panel. The scan task clears the list, adds each app not already listed except this app itself,
 * and publishes each one so the UI briefly shows its name and icon. It then fills per-process PSS
 * and the total through updateMemoryUsage. Banner ads are shown or hidden depending on the network
 * and the stored banner id.
 */
package com.telvero.ram.booster;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnedor.lib.banner.ads.AdMobController;
import com.selnedor.lib.prefs.AppPrefs;
import com.selnedor.lib.util.AppUtils;
import com.selnedor.lib.util.FontManager;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

import java.util.ArrayList;
import java.util.List;

public class RamBoosterLoadingActivity extends android.support.v7.app.AppCompatActivity {
	private ImageView rippleView;
	private Handler handler;
	private Context context;
	/**
	 * Sum of PSS in kilobytes over processList, reset and refilled by updateMemoryUsage. It is
	 * public static, so it outlives this activity instance.
	 */
	public static float totalPss;
	/**
	 * Shared static list. onPreExecute clears it, so each scan starts empty.
	 */
	public static ArrayList<ProcessInfo> processList = new ArrayList<ProcessInfo>();
	ColorfulRingProgressView progressRing;
	private TextView percentText, loadingText, processTitleView;
	private ImageView appIconView;
	Animation pulseAnimation;
	RelativeLayout scanLayout;
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	private int processCount;
	private ActivityManager memoryManager;

	/**
	 * Runs on its own thread and steps progressAngle up to 360. It sleeps 30 ms below 70 and above
	 * 290 and 2 ms in between, so the ring moves slowly at both ends and quickly in the middle.
	 */
	final Runnable progressRunner = new Runnable() {
		private int percent;

		public void run() {


			while (progressAngle < 361) {

				progressAngle++;
				// Maps the angle to a percentage: an angle of 180 gives round(50.0) = 50, and 360
				// gives 100.
				percent = (int) Math.round(progressAngle / 3.6);

				try {
					// Views may only be touched on the UI thread, so the update is posted. The
					// posted runnable reads the percent field when it runs, so it can show a value
					// computed later than this step.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							percentText.setText("Loading.. " + percent + "%");
							progressRing.setPercent(percent);
						}
					});
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

				// Returns once the angle reaches 360, right after posting 100%.
				if (progressAngle >= 360) {
					return;
				} else if (progressAngle < 70) {
					try {
						Thread.sleep(30);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else if (progressAngle > 290) {
					try {
						Thread.sleep(30);


					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(2);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Starts at 0 and is never reset, so the ring animation runs once per activity instance.
	 */
	int progressAngle = 0;


	/**
	 * Steps scanAngle the same way, with 20 ms and 1 ms sleeps, and ends at 360. It computes a
	 * percent but posts nothing to the UI.
	 */
	final Runnable scanRunner = new Runnable() {
		private int percent;

		public void run() {

			while (scanAngle < 361) {

				scanAngle++;
				percent = (int) Math.round(scanAngle / 3.6);

				if (scanAngle == 360) {
					return;

				} else if (scanAngle < 70) {
					try {
						Thread.sleep(20);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				} else if (scanAngle > 290) {
					try {
						Thread.sleep(20);


					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(1);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	int scanAngle;

	private ActivityManager.RunningServiceInfo currentService;


	ActivityManager activityManager;
	PackageManager packageManager;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.content_loading);
		try {

			// The Handler is created on the main thread, so every runnable posted through it runs
			// on the UI thread.
			handler = new Handler();
			context = this;
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			prefsEditor = prefs.edit();
			scanLayout = findViewById(R.id.scanAppLay);
			appIconView = findViewById(R.id.appIcon);
			processTitleView = findViewById(R.id.processTitle);
			FontManager.applyTypeface(processTitleView, Typeface.BOLD);
			pulseAnimation = AnimationUtils.loadAnimation(this, R.anim.pulse);
			rippleView = findViewById(R.id.rippleEffect);
			progressRing = findViewById(R.id.progress1);
			percentText = findViewById(R.id.loadingPercentage);
			FontManager.applyTypeface(percentText, Typeface.BOLD);
			loadingText = findViewById(R.id.loadingText);
			FontManager.applyTypeface(loadingText, Typeface.BOLD);

			// Timeline from onCreate: text slide-in at 500 ms, scanRunner thread at 800, scan task
			// at 2000, loading-text loop at 2500, ring and ripple at 3000, scan panel at 3500.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					Animation bottomUp = AnimationUtils.loadAnimation(context,
							R.anim.postoup);
					loadingText.setVisibility(View.VISIBLE);
					loadingText.startAnimation(bottomUp);


				}
			}, 500);

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					handler.post(loadingFrameA);


				}
			}, 2500);

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					scanLayout.setVisibility(View.VISIBLE);

				}
			}, 3500);

			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					// The scan starts here. When it completes, openCleanScreen finishes the
					// activity, which also stops the loading-text loop.
					new ProcessScanTask().execute();

				}
			}, 2000);


		} catch (Exception e) {

			// Setup failures are only logged. The two delayed steps below are posted outside the
			// try, so they run either way.
			Log.e("HomeScreen", "Exception: " + e.getMessage());
		}


		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				Thread progressThread = new Thread(scanRunner);
				progressThread.start();
			}
		}, 800);

		handler.postDelayed(new Runnable() { //turn on circular progress bar
			@Override
			public void run() {
				progressRing.setVisibility(View.VISIBLE);
				Thread progressThread = new Thread(progressRunner);
				progressThread.start();
				rippleView.startAnimation(pulseAnimation);
				rippleView.setVisibility(View.VISIBLE);

			}
		}, 3000);

		// Interstitial delay is 0, so loading starts right away.
		adManager = new AdMobController(this);
		adManager.setContainerId(R.id.adsRelativeLayout);
		adManager.initAds(this);
		adManager.loadInterstitial(INTERSTITIAL_DELAY_MS);

		// The banner is shown only when the network is available and a non-empty banner id is
		// stored. Otherwise its container is set to GONE.
		if (AppUtils.isNetworkAvailable(this, true)
				&& !(AppPrefs.getInstance(this).getAdsBannerId().isEmpty())) {
			adManager.setBannerVisible(true);
			adManager.getBannerContainer().setVisibility(View.VISIBLE);
		} else {
			adManager.setBannerVisible(false);
			adManager.getBannerContainer().setVisibility(View.GONE);
		}
	}

	static final int INTERSTITIAL_DELAY_MS = 0;
	AdMobController adManager;

	/**
	 * Builds a pid array in list order and asks ActivityManager for the memory info of those pids.
	 * The code reads result i as the entry for processList entry i, adding its PSS to totalPss and
	 * storing it on that entry. Any Throwable is swallowed, and 0 is returned on both paths. An
	 * empty list leaves totalPss at 0.
	 */
	public int updateMemoryUsage() {
		Debug.MemoryInfo[] memoryInfoArray;
		totalPss = 0;
		try {

			memoryManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			int[] pids = new int[processList.size()];
			for (int i = 0; i < processList.size(); i++) {
				pids[i] = processList.get(i).pid;

			}
			memoryInfoArray = memoryManager.getProcessMemoryInfo(pids);

			for (int i = 0; i < memoryInfoArray.length; i++) {
				totalPss += memoryInfoArray[i].getTotalPss();
				processList.get(i).setMemoryKb(memoryInfoArray[i].getTotalPss());
			}

		} catch (Throwable t) {
			return 0;
		}

		return 0;

	}

	/**
	 * onPreExecute runs on the UI thread and clears the list, and doInBackground runs on a worker.
	 * Each publishProgress reaches showProgress on the UI thread, and the final result reaches
	 * openCleanScreen.
	 */
	public class ProcessScanTask extends AsyncTask<String, ProcessInfo, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				processList.clear();
			} catch (Exception e) {
				Log.e("HomeScreen", "LongOperation onPreExecute() Exception: " + e.getMessage());
			}


		}

		@Override
		protected void onProgressUpdate(ProcessInfo... values) {
			showProgress(values);
		}

		@Override
		protected void onPostExecute(String result) {
			openCleanScreen(result);
		}

		protected String doInBackground(String... params) {

			activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			packageManager = context.getPackageManager();


			// From Lollipop on, the scan reads running services. Below that it reads running app
			// processes.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

				// Integer.MAX_VALUE as the limit asks for every running service.
				List<ActivityManager.RunningServiceInfo> serviceInfoList =
						activityManager.getRunningServices(Integer.MAX_VALUE);
				if (serviceInfoList != null) {
					for (int i = 0; i < serviceInfoList.size(); i++) {

						currentService = serviceInfoList.get(i);
						PackageInfo packageInfo = null;
						final ProcessInfo info = new ProcessInfo();

						try {
							// The lookup uses the service's process name as a package name. Names
							// that are not packages, such as a process with a ":" suffix, throw
							// NameNotFoundException and leave packageInfo null, so they are
							// skipped.
							packageInfo = getPackageManager().getPackageInfo(currentService.process, 0);
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						if (packageInfo != null && !currentService.process.equalsIgnoreCase(getPackageName())) {

							info.setProcessName(currentService.process);

							// A pid of 0 means the service is not running in a process. In that
							// case the uid is stored in the pid field instead.
							if (currentService.pid != 0) {
								info.pid = currentService.pid;
							} else {
								info.pid = currentService.uid;
							}

							CharSequence appName = null;
							try {
								appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(serviceInfoList.get(i).process, PackageManager.GET_META_DATA));
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							// Concatenating with "" turns a failed label lookup into the text
							// "null".
							info.setAppLabel("" + appName);
							try {

								info.setIcon(packageManager.getApplicationIcon(packageManager.getApplicationInfo(serviceInfoList.get(i).process, PackageManager.GET_META_DATA)));

							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							// Several services can share one process, so each process name is
							// added only once. Only newly added entries are marked selected and
							// published.
							if (ProcessUtils.checkProcessListed(processList, currentService.process) == 1) {
								info.setSelected(true);
								processList.add(info);


								try {
									// The 100 ms pause per added app leaves time for its name and
									// icon to show on screen.
									Thread.sleep(100);

									publishProgress(info);

								} catch (Exception e) {
									Log.i("makemachine", e.getMessage());

								}
							}
						}
					}

					// Memory is measured once, after all services have been added.
					updateMemoryUsage();

					try {
						Thread.sleep(1500);

					} catch (
							InterruptedException e
							) {
						e.printStackTrace();
					}
				}


			} else {


				final List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
				// processCount is set only on this path. It counts every process, including ones
				// that are filtered out below.
				processCount = runningProcesses.size();


				if (runningProcesses != null) {

					for (int i = 0; i < runningProcesses.size(); i++) {

						try {
							Thread.sleep(50);
						} catch (Exception e) {
							Log.i("makemachine", e.getMessage());
						}
						ActivityManager.RunningAppProcessInfo info = runningProcesses.get(i);
						final ProcessInfo processInfo = new ProcessInfo();

						processInfo.setProcessName(info.processName);
						processInfo.pid = info.pid;

						processInfo.setSelected(true);
						CharSequence appName = null;
						try {
							appName = packageManager.getApplicationLabel(packageManager.getApplicationInfo(runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
						} catch (PackageManager.NameNotFoundException e) {
							appName = null;
						}
						processInfo.setAppLabel("" + appName);

						try {
							processInfo.icon = packageManager.getApplicationIcon(packageManager.getApplicationInfo(runningProcesses.get(i).processName, PackageManager.GET_META_DATA));
						} catch (PackageManager.NameNotFoundException e) {
						}

						// Only processes with a resolved label and not belonging to this app are
						// added. Every process is still published below, including those not
						// added.
						if (!info.processName.equalsIgnoreCase(getPackageName()) && appName != null) {
							processList.add(processInfo);
						}

						try {
							Thread.sleep(100);

							publishProgress(processInfo);

						} catch (Exception e) {
							Log.i("makemachine", e.getMessage());

						}

					}

					updateMemoryUsage();

					try {
						Thread.sleep(1500);

					} catch (
							InterruptedException e
							) {
						e.printStackTrace();
					}
				}

			}


			// Padding delay of 30 ms for each value from processCount to 100. processCount is 0 on
			// the Lollipop path, giving 101 steps, about 3 s. With 40 processes it is 61 steps,
			// about 1.8 s. Above 100 there is no wait.
			for (int i = processCount; i <= 100; i++) {
				try {
					Thread.sleep(30);

				} catch (Exception e) {
					Log.i("makemachine", e.getMessage());
				}

			}
			// The result string is only passed on to openCleanScreen.
			return "COMPLETE!";
		}

		/**
		 * Shows the label and icon of the first published entry, then clears both 200 ms later, so
		 * each app flashes briefly.
		 */
		protected void showProgress(ProcessInfo... pInfo) {
			super.onProgressUpdate(pInfo);
			try {


				ProcessInfo updatedInfo = pInfo[0];

				processTitleView.setText("" + updatedInfo.getAppLabel());
				appIconView.setBackgroundDrawable(updatedInfo.getIcon());
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						processTitleView.setText("");
						appIconView.setBackgroundDrawable(null);
					}
				}, 200);
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		/**
		 * Starts the clean screen with a slide transition and finishes this activity. Finishing
		 * makes isFinishing true, which ends the loading-text frame loop.
		 */
		protected void openCleanScreen(String result) {
			super.onPostExecute(result);
			try {
				startActivity(new Intent(context, RamBoosterCleanActivity.class));
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			} catch (Exception e) {
				Log.e("HomeScreen", "LongOperation onPostExecute Exception: " + e.getMessage());
			}

		}

	}


	/**
	 * Frames A and B post each other, swapping the loading text every 300 ms until the activity
	 * finishes.
	 */
	public Runnable loadingFrameA = new Runnable() {

		public void run() {

			loadingText.setText(getResources().getString(R.string.loading));
			if (!isFinishing()) handler.postDelayed(loadingFrameB, 300);

		}

	};

	public Runnable loadingFrameB = new Runnable() {

		public void run() {
			loadingText.setText(getResources().getString(R.string.loading1));
			if (!isFinishing()) handler.postDelayed(loadingFrameA, 300);
		}

	};


}
