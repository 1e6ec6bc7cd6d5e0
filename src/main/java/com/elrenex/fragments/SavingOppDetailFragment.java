/*
 * Shows one saving opportunity in full: its title, description, HTML body and two images. onCreate
 * looks the record up by the id passed in the arguments and keeps its two image URLs. When the
 * network is up it deletes the cached copies of those images. onCreateView fills the text views.
 * onActivityCreated then either starts downloading both images or decodes them from the app's
 * image directory. The isImageDownloaded flag picks between those two paths. Because the instance
 * is retained, the flag outlives recreated views, so a later view decodes from disk instead of
 * downloading again.
 */
package com.elrenex.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.model.SavingOppRequest;
import com.elrenex.utils.BitmapUtils;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.utils.image.download.AsyncImageDownloader;
import com.elrenex.utils.image.download.IFileDownloadProgressDelegate;
import com.elrenex.utils.image.download.RequestResponseData;

import java.io.File;

/**
 * Also receives the downloader's progress and failure callbacks for the two images it requests.
 */
public class SavingOppDetailFragment extends Fragment implements IFileDownloadProgressDelegate {

    public static final String ID_BUNDLE_KEY = "i_id";

    public static  final String CLASSTAG = SavingOppDetailFragment.class.getSimpleName();
    /**
     * Null when no stored record matches id, and then no text is bound.
     */
    private SavingOppRequest.SavingOppResponse opportunitiesResponse;
    /**
     * Stays -1 when no arguments are given, and the lookup then uses -1.
     */
    private int id = -1;
    private String image1SourceURL;
    private String image2SourceURL;
    /**
     * Set true offline or once both downloads have been started, and never reset, so it chooses
     * disk binding for every later view of this instance.
     */
    private boolean isImageDownloaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);

        Bundle args = getArguments();
        if (args != null) {
            id = args.getInt(ID_BUNDLE_KEY, -1);
        }

        // The result can be null; the image URLs then stay null and are passed on as such.
        opportunitiesResponse = SavingOppRequest.getOppDetailForProvidedId(getAppContext(), id);

        if(opportunitiesResponse != null){
            image1SourceURL = opportunitiesResponse.getS_image_1();
            image2SourceURL = opportunitiesResponse.getS_image_2();
        }

        // Offline: use the cached images; online: drop the cached copies so they are downloaded again
        if(!Utility.isNetworkAvailable(getAppContext())){
            // Offline, the images already on disk are bound instead of starting downloads.
            isImageDownloaded = true;
        }else {
            String dirPath = getAppContext().getFilesDir() + File.separator + "SavingOpportunityImageDir";
            Utility.deleteFile(dirPath, image1SourceURL);
            Utility.deleteFile(dirPath, image2SourceURL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saving_opportunities_detail_fragment_layout, container, false);

        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(), getActivity(), R.string.view_savings_opportunities, true);


        initView(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if(view == null){
            return;
        }
        // Runs here rather than in onCreateView so the view returned by getView is already
        // attached.
        if(isImageDownloaded){
            bindImageDataFromLocalFilePath(view);
        } else {
            downloadImageAndBindData(view);
        }
    }

    private void initView(View view){
        TextView titleTextView = view.findViewById(R.id.title);
        TextView descriptionTextView = view.findViewById(R.id.description);
        WebView webView = view.findViewById(R.id.webviewFullText);

        if(opportunitiesResponse == null)
            return;
        // Uri.encode percent-escapes the HTML so characters such as '%' or '#' are not read as URL
        // syntax by loadData.
        webView.loadData(Uri.encode(opportunitiesResponse.getS_full_text()), "text/html", "UTF-8");
        titleTextView.setText(opportunitiesResponse.getS_title());
        descriptionTextView.setText(opportunitiesResponse.getS_description());

    }

    private Context getAppContext(){
        // Works only while the fragment is attached to an activity.
        return getActivity().getApplicationContext();
    }

    public void downloadImageAndBindData(View rootView){

        ImageView image1 = rootView.findViewById(R.id.image1);
        ImageView image2 = rootView.findViewById(R.id.image2);

        ProgressBar progressBar = rootView.findViewById(R.id.image1ProgressBar);
        ProgressBar progressBar2 = rootView.findViewById(R.id.image2ProgressBar);

        AsyncImageDownloader asyncImageDownloader = new AsyncImageDownloader(getAppContext(), this);

        String path = getAppContext().getFilesDir() + File.separator + "SavingOpportunityImageDir";

        RequestResponseData bean = new RequestResponseData();
        bean.setSourceURL(image1SourceURL);
        bean.setLocalDirPath(path);

        // Each ImageView carries its own ProgressBar as a tag, and the view goes to the downloader
        // with its request.
        image1.setTag(progressBar);
        asyncImageDownloader.downloadImage(bean, image1);

        RequestResponseData bean2 = new RequestResponseData();
        bean2.setSourceURL(image2SourceURL);
        bean2.setLocalDirPath(path);

        image2.setTag(progressBar2);
        asyncImageDownloader.downloadImage(bean2, image2);

        // Set when the downloads are started, not when they finish.
        isImageDownloaded = true;
    }

    public void bindImageDataFromLocalFilePath(View rootView){
        ImageView image1 = rootView.findViewById(R.id.image1);
        ImageView image2 = rootView.findViewById(R.id.image2);
        // Lists the whole image directory, so files from other records are also visited and
        // skipped when their names don't match.
        File files[] = getFile();
        if(opportunitiesResponse == null || files == null)
            return;

        for (File file : files) {

            // A null or unnamed entry ends the method, so files listed after it are not bound.
            if (file == null || Utility.isEmpty(file.getName()))
                return;

            // Measured sizes are the target for sampled decoding, read fresh on each pass.
            int width1 = image1.getMeasuredWidth();
            int height1 = image1.getMeasuredHeight();

            int width2 = image2.getMeasuredWidth();
            int height2 = image2.getMeasuredHeight();

            // Matching is by file name only. If both URLs end in the same name, one file fills
            // both views.
            if(file.getName().equals(Utility.getName(image1SourceURL))){

                // The tag changes from the ProgressBar to the file path once a file is found.
                image1.setTag(file.getAbsolutePath());
                Bitmap bitmap1 = BitmapUtils.decodeSampledBitmapFromFile(file.getAbsolutePath(), width1, height1);
                if (bitmap1 != null)
                    image1.setImageBitmap(bitmap1);
            }

            if(file.getName().equals(Utility.getName(image2SourceURL))){

                image2.setTag(file.getAbsolutePath());
                Bitmap bitmap2 = BitmapUtils.decodeSampledBitmapFromFile(file.getAbsolutePath(), width2, height2);
                if (bitmap2 != null)
                    image2.setImageBitmap(bitmap2);
            }
        }
    }

    @Override
    public void onFileDownloadProgressUpdate(RequestResponseData bean, int progress) {

    }

    @Override
    public void onFailureDownloadFile(RequestResponseData bean, String errorMessage) {
        if(Utility.isEmpty(errorMessage) && bean != null)
            errorMessage = getResources().getString(R.string.error_in_downloading_image) + " - " + Utility.getName(bean.getSourceURL()) + ".";
        Toast.makeText(getAppContext(), errorMessage, Toast.LENGTH_LONG).show();
    }

    private File[] getFile() {

        String dirPath = getAppContext().getFilesDir() + File.separator + "SavingOpportunityImageDir";

        File f = new File(dirPath);
        if (!f.exists()) {
            LogUtility.printErrorMessage(CLASSTAG + getString(R.string.log_download_image_local_path_is_empty));
            return null;
        }
        // listFiles can itself return null, which the caller also treats as nothing to bind.
        return f.listFiles();
    }
}
