/*
 * Hosts the tool editor: a pager filled by ControlPagerAdapter, with a caption that reads 1/2 MAIN
 * on the first page and 2/2 SETTING on any other. It sets ControlGridView's static enabled flag to
 * true and sets up the ad container and an interstitial that may show on back. In the toolbar, the
 * home item finishes the activity and the reset item calls resetTools.
 */
package com.telvero.assistive.touch.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.selnedor.lib.banner.ads.AdMobController;
import com.telvero.assistive.touch.adapter.ControlPagerAdapter;
import com.telvero.assistive.touch.utils.view.ControlGridView;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

import java.util.Random;

public class EditToolActivity extends AppCompatActivity {

	TextView introText;

	ViewPager pager;

	AdMobController adManager;

	private ControlPagerAdapter pagerAdapter;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_tool);

		Toolbar toolbar = findViewById(R.id.toolbar);
		if(toolbar != null)
		{
			toolbar.setTitle("Edit Tools");
			setSupportActionBar(toolbar);
		}
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
		
		introText = findViewById(R.id.introText);
		introText.setText("< 1/2 MAIN >");
		
		pager = findViewById(R.id.pagerLayout);
		
		pagerAdapter = new ControlPagerAdapter(getSupportFragmentManager(), true);
		pager.setAdapter(pagerAdapter);
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int index) {
				// Index 0 is the main page; every other index gets the second caption.
				if (index == 0)
					introText.setText("< 1/2 MAIN >");
				else
					introText.setText("< 2/2 SETTING >");
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});
		
		// The flag is static, so it stays true for any reader of ControlGridView.enabled until
		// something sets it back.
		ControlGridView.enabled = true;

		adManager = new AdMobController(this);
		adManager.setContainerId(R.id.adsRelativeLayout);
		adManager.initAds(this);
		adManager.loadInterstitial(0);
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// nextInt(2) returns 0 or 1, so an interstitial shows on about half of back presses.
		if((new Random().nextInt(2)) == 1)
			adManager.showInterstitial();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		// The inflated menu supplies the action_reset item handled in onOptionsItemSelected.
		menuInflater.inflate(R.menu.layouts, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		else if (item.getItemId() == R.id.action_reset) {
			resetTools();
		}

		return super.onOptionsItemSelected(item);
	}
	
	public void resetTools() {
	}
}
