package com.telvero.assistive.touch.appintro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.telvero.assistive.touch.utils.AppSettings;
import com.telvero.tool.assistive.touch.ram.booster.ios.R;

/**
 * The intro that the home and settings screens open while the intro flag is set (at first launch
 * and after a language change). Leaving it clears the flag, so it shows once.
 */
public class AppIntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);
        findViewById(R.id.intro_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        AppSettings.getInstance(this).setShareAppIntro(false);
        finish();
    }
}
