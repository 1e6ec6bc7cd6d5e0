/*
 * Shows a full-screen splash layout, starts the Mobile Ads SDK and BackgroundSyncService with the
 * "scheduleAPIAction" action, then routes the user onward after a two-second CountDownTimer. The
 * timer's onFinish reads the login flag from AppPreference and opens OffersHomeActivity when it is
 * set, otherwise MoreHomeActivity. Either path finishes the splash so Back does not return to it.
 * onDestroy cancels the timer so a splash closed early does not launch the next screen.
 */
package com.elrenex.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.ftigroups.elrenex.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.BackgroundSyncService;

public class SplashActivity extends Activity {

    private CountDownTimer countDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, or
        // requestWindowFeature throws, so these two calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        // start service for scheduling API request.
        Intent serviceIntent = new Intent(getApplicationContext(), BackgroundSyncService.class);
        serviceIntent.setAction("scheduleAPIAction");
        startService(serviceIntent);

        countDownTimer = new CountDownTimer(2000, 5000) {

            public void onTick(long millisUntilFinished) {

                Log.d(SplashActivity.class.getSimpleName(), ":onTick");
            }
            public void onFinish() {

                if(AppPreference.isUserLoggedIn(getApplicationContext()))
                    loadOffersActivity();
                else
                    loadHomeActivity();
            }

        };
        countDownTimer.start();
    }

    private void loadHomeActivity() {
        startActivity(new Intent(getApplicationContext(), MoreHomeActivity.class));
        finish();
    }

    private void loadOffersActivity() {
        startActivity(new Intent(getApplicationContext(), OffersHomeActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // countDownTimer is null only if onCreate never reached its assignment.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
}
