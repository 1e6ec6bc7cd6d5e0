/*
 * Base screen that hosts a fragment container and runs the shared ad banner and ad-sync service
 * through the activity lifecycle. onCreate inflates the container layout, caches the ad view and
 * the AdsViewModel instance, and hides the banner. Each onResume resumes the Google ad for
 * logged-out users, binds CustomAdsSyncService and hands the ad view to the view model again. Each
 * onPause pauses that ad and unbinds. Once the service connects, onServiceConnected stores it and
 * starts its timer for logged-in users, and stopCustomAdsSync stops it for logged-out users on a
 * later resume.
 */
package com.elrenex.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.ftigroups.elrenex.R;
import com.google.android.gms.ads.AdView;
import com.elrenex.model.AdsViewModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.services.CustomAdsSyncService;
import com.elrenex.widgets.CustomAdsView;
import com.elrenex.widgets.CustomProgressBar;

public class BaseActivity extends AppCompatActivity implements ServiceConnection {
    private Toolbar toolbar;
    private AdsViewModel customAdsSingleton;
    private CustomAdsView customAdView;
    /**
     * True only when the activity was created without saved state; it is passed to
     * loadCustomAdView on every resume.
     */
    private boolean loadAdOnCreate;
    private LinearLayout layoutBottomMenu;
    private CustomAdsSyncService adsSyncService;
    /**
     * Set from bindService's result in onResume and checked in onPause before unbinding.
     */
    boolean isBound = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_layout);
        initView(savedInstanceState);

    }

    /**
     * Must run after setContentView: hideAdView dereferences customAdView, so the layout has to
     * contain customAddView or this throws.
     */
    private void initView(Bundle savedInstanceState) {
        customAdView = (CustomAdsView) findViewById(R.id.customAddView);
        layoutBottomMenu = (LinearLayout) findViewById(R.id.layoutBottomMenu);
        if (savedInstanceState == null) {
            loadAdOnCreate = true;
        } else {
            loadAdOnCreate = false;
        }
        customAdsSingleton = AdsViewModel.getInstance(getApplicationContext());
        hideAdView();
    }

    /**
     * Shows or hides the given progress bar, and when viewGroup is non-null disables everything
     * inside it while progress shows and re-enables it afterwards; customProgressBar must not be
     * null.
     */
    public void actionShowProgress(boolean showProgress, CustomProgressBar customProgressBar, ViewGroup viewGroup) {
        if (showProgress) {
            if (viewGroup != null) {
                enableAndDisableView(viewGroup, false);
            }
            customProgressBar.showProgress();
        } else {
            if (viewGroup != null) {
                enableAndDisableView(viewGroup, true);
            }
            customProgressBar.hideProgress();
        }
    }

    /**
     * Walks the tree depth-first, so a nested group's descendants are toggled before the group
     * itself; the viewGroup passed in is left as it is and only its descendants change.
     */
    private void enableAndDisableView(ViewGroup viewGroup, boolean isEnable) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                enableAndDisableView((ViewGroup) view, isEnable);
            }
            view.setEnabled(isEnable);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Google banner is only paused for logged-out users, matching onResume, which only
        // resumes it for them.
        if (customAdView != null) {
            if (!AppPreference.isUserLoggedIn(this.getApplicationContext())) {
                AdView adView = customAdView.getGoogleAdsView();
                if (adView != null) {
                    adView.pause();
                }
            }
        }
        if (isBound) {
            // Unbinding through the application context pairs with the bind made on the same
            // context in onResume.
            getApplicationContext().unbindService(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (!AppPreference.isUserLoggedIn(this.getApplicationContext())) {
            // On the first resume no service has connected yet, so this does nothing; later it
            // stops the timer of the service stored from an earlier connection.
            stopCustomAdsSync();
            if (customAdView != null) {
                AdView adView = customAdView.getGoogleAdsView();
                if (adView != null) {
                    adView.resume();
                }
            }
        }
        Intent intent = new Intent(this.getApplicationContext(), CustomAdsSyncService.class);
        // Binds on every resume whatever the login state; BIND_AUTO_CREATE creates the service if
        // needed, and onServiceConnected then decides whether to start syncing.
        isBound = getApplicationContext().bindService(intent, this, BIND_AUTO_CREATE);
        // Hands the current ad view and loadAdOnCreate to the view model each time the screen
        // comes back.
        loadAdsView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The ad view is only paused and resumed with the screen, and released here.
        if (customAdView != null && customAdView.getGoogleAdsView() != null) {
            customAdView.getGoogleAdsView().destroy();
        }
    }

    public void hideAdView() {
        customAdView.setVisibility(View.GONE);
    }

    public AdsViewModel getCustomAdsSingleton() {
        return customAdsSingleton;
    }

    public void setCustomAdsSingleton(AdsViewModel customAdsSingleton) {
        this.customAdsSingleton = customAdsSingleton;
    }

    public CustomAdsView getCustomAdView() {
        return customAdView;
    }

    public void setCustomAdView(CustomAdsView customAdView) {
        this.customAdView = customAdView;
    }

    public boolean isLoadAdOnCreate() {
        return loadAdOnCreate;
    }

    public void setLoadAdOnCreate(boolean loadAdOnCreate) {
        this.loadAdOnCreate = loadAdOnCreate;
    }

    public void loadAdsView() {
        if (customAdsSingleton != null) {
            customAdsSingleton.setCustomAdsView(customAdView);
            customAdsSingleton.loadCustomAdView(loadAdOnCreate);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The cast assumes the binder comes from CustomAdsSyncService, the only service this
        // activity binds.
        CustomAdsSyncService.CustomAdsBinder binder = (CustomAdsSyncService.CustomAdsBinder) service;
        adsSyncService = binder.getService();
        if (AppPreference.isUserLoggedIn(this.getApplicationContext())) {
            startCustomAdsSync();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Once cleared, startCustomAdsSync and stopCustomAdsSync do nothing until the next
        // connection.
        adsSyncService = null;
    }

    public void startCustomAdsSync() {
        if (adsSyncService != null) {
            adsSyncService.startTimer();
        }
    }

    public void stopCustomAdsSync() {
        if (adsSyncService != null) {
            adsSyncService.stopTimer();
        }
    }

}
