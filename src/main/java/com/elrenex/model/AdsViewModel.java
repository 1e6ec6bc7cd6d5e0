package com.elrenex.model;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.elrenex.delegates.ICustomAdsDelegate;
import com.elrenex.utils.BitmapUtils;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.utils.image.download.AsyncImageDownloader;
import com.elrenex.utils.image.download.IFileDownloadProgressDelegate;
import com.elrenex.utils.image.download.RequestResponseData;
import com.elrenex.widgets.CustomAdsView;

import java.io.File;

/**
 * App-wide model of the ad area of the screens. It picks a stored custom ad that was not shown
 * yet, downloads its image for the device's orientation into the ads folder under getFilesDir(),
 * shows it in the current {@link CustomAdsView} and marks it shown. With no stored ad the view
 * falls back to the Google ad.
 */
public class AdsViewModel implements IFileDownloadProgressDelegate, ICustomAdsDelegate {

    private static final String CLASSTAG = AdsViewModel.class.getSimpleName();

    /**
     * Folder under getFilesDir() that holds the downloaded ad images. deleteDirContent empties it.
     */
    private static final String ADS_DIR_NAME = "customAds";

    private static AdsViewModel adsViewModel;

    /**
     * The ad view of the screen in the foreground, handed over by BaseActivity.loadAdsView.
     */
    private CustomAdsView customAdsView;

    /**
     * The ad being downloaded or shown, and its download request. A late reply for an older
     * request is ignored.
     */
    private CustomAdsModel.AdsResponse currentAds;
    private RequestResponseData currentRequest;

    /**
     * Website of the shown ad, opened when its image is tapped.
     */
    private String adsImageUrl;

    private AdsViewModel() {
    }

    /**
     * The model keeps no context of its own; it uses the context of the ad view it was given.
     *
     * @param context
     *            The context.
     * @return the single instance
     */
    public static synchronized AdsViewModel getInstance(Context context) {
        if (adsViewModel == null) {
            adsViewModel = new AdsViewModel();
        }
        return adsViewModel;
    }

    public void setCustomAdsView(CustomAdsView customAdsView) {
        this.customAdsView = customAdsView;
    }

    /**
     * Website of the shown ad.
     *
     * @return the URL opened when the ad image is tapped
     */
    public String getAdsImageUrl() {
        return adsImageUrl;
    }

    /**
     * On a fresh screen the stored ad with the lowest id that was not shown yet is picked. Once
     * every stored ad was shown, the shown ones are deleted, so CustomAdsSyncService fetches them
     * again, and the Google ad is tried meanwhile. A recreated screen (loadAdOnCreate false) shows
     * the current ad again, in its new orientation.
     *
     * @param loadAdOnCreate
     *            true when the screen started fresh, false when it was recreated
     */
    public void loadCustomAdView(boolean loadAdOnCreate) {
        if (customAdsView == null) {
            return;
        }
        if (!loadAdOnCreate && currentAds != null) {
            downloadAdsImage(currentAds);
            return;
        }
        Context appContext = customAdsView.getContext().getApplicationContext();
        CustomAdsModel.AdsResponse ads = CustomAdsModel.getCustomAdsFromLocalDB(appContext,
                "isActiveAds = ?", new String[]{"0"}, "i_id");
        if (ads == null) {
            currentAds = null;
            currentRequest = null;
            CustomAdsModel.deleteCustomAds(appContext, new Handler(Looper.getMainLooper()),
                    "isActiveAds = ?", new String[]{"1"});
            customAdsView.updateAdsView();
            return;
        }
        downloadAdsImage(ads);
    }

    /**
     * Downloads the ad's image for the current orientation into the ads folder. With no image URL
     * for this device the Google ad is shown instead.
     */
    private void downloadAdsImage(CustomAdsModel.AdsResponse ads) {
        if (customAdsView == null) {
            return;
        }
        Context context = customAdsView.getContext();
        CustomAdsModel.AdsImage adsImage = ads.getA_mobile_image();
        String imageUrl = null;
        if (adsImage != null) {
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                imageUrl = adsImage.getLandImageURL(context);
            } else {
                imageUrl = adsImage.getPortratImageURL(context);
            }
        }
        if (Utility.isEmpty(imageUrl)) {
            currentAds = null;
            currentRequest = null;
            customAdsView.updateAdsView();
            return;
        }
        currentAds = ads;
        currentRequest = new RequestResponseData();
        currentRequest.setSourceURL(imageUrl);
        currentRequest.setLocalDirPath(getAdsDir(context).getAbsolutePath());
        new AsyncImageDownloader(context.getApplicationContext(), this).downloadImage(currentRequest);
    }

    /**
     * ImageDownloader reports success only as progress 100, so the file is shown then.
     */
    @Override
    public void onFileDownloadProgressUpdate(RequestResponseData requestResponseData, int imageDownloadProgress) {
        if (requestResponseData != currentRequest || imageDownloadProgress != 100 || customAdsView == null) {
            return;
        }
        DisplayMetrics metrics = customAdsView.getResources().getDisplayMetrics();
        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(requestResponseData.getLocalFilePath(),
                metrics.widthPixels, metrics.heightPixels);
        if (bitmap != null) {
            customAdsView.setCustomAdsImageBitmap(bitmap);
        }
        onCustomAdsCallBack(bitmap != null, new Handler(Looper.getMainLooper()));
    }

    /**
     * ImageDownloader reports failures to views, services and screens only, so this is not called
     * for the model.
     */
    @Override
    public void onFailureDownloadFile(RequestResponseData requestResponseData, String errorMessage) {
        LogUtility.printErrorMessage(CLASSTAG + " " + errorMessage);
    }

    /**
     * On success the ad area is shown and the ad is marked shown in both ads tables; only
     * isActiveAds is passed, the one column both tables have. Otherwise the Google ad is tried.
     */
    @Override
    public void onCustomAdsCallBack(boolean isSuccess, Handler aHandler) {
        if (!isSuccess || currentAds == null) {
            customAdsView.updateAdsView();
            return;
        }
        adsImageUrl = currentAds.getS_website();
        showAdsView(aHandler);
        ContentValues values = new ContentValues();
        values.put("isActiveAds", 1);
        CustomAdsModel.updateAdsTable(customAdsView.getContext(), currentAds.getI_id(), values, aHandler);
    }

    /**
     * Posts showing the whole ad area on the given handler.
     */
    public void showAdsView(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (customAdsView != null) {
                    customAdsView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Posts hiding the whole ad area on the given handler.
     */
    public void hideAdsView(Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (customAdsView != null) {
                    customAdsView.setVisibility(View.GONE);
                }
            }
        });
    }

    private static File getAdsDir(Context context) {
        return new File(context.getFilesDir(), ADS_DIR_NAME);
    }

    /**
     * Delete the downloaded ad images.
     *
     * @param context
     *            The context.
     */
    public static void deleteDirContent(Context context) {
        Utility.deleteDirectoryContent(getAdsDir(context));
    }
}
