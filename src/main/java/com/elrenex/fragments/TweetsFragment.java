/*
 * Shows a list of tweets, first from tweets stored on the device and then refreshed by a feed
 * request that onCreate sends when the network is up. Both the view setup and the request
 * callbacks call isEmptyTweetDetails, which toggles the list's visibility and decides whether an
 * empty-state message or the adapter is shown. The instance is retained, so the tweets, adapter,
 * request flag and error message survive view recreation and are reattached to the new views. A
 * static helper clears a folder under the app's files directory without needing an instance.
 */
package com.elrenex.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.adapter.TweetListAdapter;
import com.elrenex.delegates.IUIDelegate;
import com.elrenex.model.RequestModel;
import com.elrenex.model.TwitterFeedsServiceRequest;
import com.elrenex.utils.CustomDialogFragment;
import com.elrenex.utils.Utility;
import com.elrenex.widgets.CustomProgressBar;

import java.io.File;
import java.util.List;

public class TweetsFragment extends Fragment implements IUIDelegate {
    private List<TwitterFeedsServiceRequest.TweetDetail> tweetDetailes;
    private static final  String CLASSTAG = TweetsFragment.class.getSimpleName();
    private CustomProgressBar progressBar;
    private boolean isRequestInitiated;
    private String errMsg = "";
    private TweetListAdapter adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Cached tweets are loaded before the request so the list can show something while it runs
        // or after it fails.
        tweetDetailes = TwitterFeedsServiceRequest.getTweetsFromLocalDB(getAppContext(), null, null);
        initTwitterFeedsServiceRequest();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.twees_list_layout, container, false);
        Utility.customTitleToActionBar(((AppCompatActivity) getActivity()).getSupportActionBar(),getActivity(),
                getString(R.string.label_tweets),true);
        initView(rootView);
        return rootView;
    }

    // Shows the list only when there are tweets to display.
    private boolean isEmptyTweetDetails() {
        // The list is made visible first and hidden again below when there is nothing to show, so
        // every call leaves the visibility in step with the data.
        if (listView != null){
            listView.setVisibility(View.VISIBLE);
        }
        if (tweetDetailes != null && !tweetDetailes.isEmpty()) {
            return false;
        }
        if (listView != null){
            listView.setVisibility(View.GONE);
        }
        return true;
    }
    private void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.tweetsGridView);
        progressBar = (CustomProgressBar) rootView.findViewById(R.id.customProgressBar);
        if (isRequestInitiated) {
            progressBar.showProgress();
        }
        // With tweets on screen the error goes to the progress bar, while an empty list shows it
        // in the empty view instead.
        if (!isEmptyTweetDetails()){
            progressBar.setTextViewText(errMsg);
        }

        // A retained adapter is attached to the new ListView rather than built again.
        if (adapter == null) {
            bindTweetsData();
        } else {
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is still null while onCreateView runs, so the empty-state text set up in
        // bindTweetsData only works from here on.
        if (getView() != null) {
            if (isEmptyTweetDetails() && !isRequestInitiated) {
                TextView emptyView = (TextView) getView().findViewById(R.id.empty_view_text);
                if (!Utility.isEmpty(errMsg)) {
                    emptyView.setText(errMsg);
                }else{
                    emptyView.setText(getResources().getString(R.string.empty_no_tweet_is_available));
                }
                listView.setEmptyView(emptyView);

            }
        }
    }

    private void bindTweetsData() {
        // The empty view is used only when nothing is cached and no request is pending; in every
        // other case a new adapter is built over the current list.
        if (getView() != null && isEmptyTweetDetails() && !isRequestInitiated) {
            TextView emptyView = (TextView) getView().findViewById(R.id.empty_view_text);
            if (!Utility.isEmpty(errMsg)) {
                emptyView.setText(errMsg);
            } else {
                emptyView.setText(getResources().getString(R.string.empty_no_tweet_is_available));
            }
            listView.setEmptyView(emptyView);
        } else {
            adapter = new TweetListAdapter(getActivity(), tweetDetailes);
            listView.setAdapter(adapter);
        }
    }

    private void initTwitterFeedsServiceRequest() {
        if (!Utility.isNetworkAvailable(getAppContext())) {
            if (isEmptyTweetDetails()) {
                alertDialog(getResources().getString(R.string.network_connectivity_error_message), getResources().getString(R.string.dismiss));
            }
            return;
        }
        isRequestInitiated = true;
        TwitterFeedsServiceRequest twitterFeedsServiceRequest = new TwitterFeedsServiceRequest(getAppContext(), this);
        twitterFeedsServiceRequest.initWebRequest();
    }

    @Override
    public void onWebRequestSuccess(RequestModel model, String serviceTag) {
        isRequestInitiated = false;
        progressBar.hideProgress();
        TwitterFeedsServiceRequest twitterFeedsServiceRequest = (TwitterFeedsServiceRequest) model;
        // An empty or missing response keeps the list already shown; only a non-empty one reloads
        // the stored tweets and rebinds.
        if (twitterFeedsServiceRequest != null && twitterFeedsServiceRequest.getData() != null && !twitterFeedsServiceRequest.getData().isEmpty()) {
            tweetDetailes = TwitterFeedsServiceRequest.getTweetsFromLocalDB(getAppContext(), null, null);
            bindTweetsData();
        }
    }

    @Override
    public void onWebRequestFailure(RequestModel model, String error, String serviceTag) {
        // A failure that comes without a model leaves the flag, progress bar and message as they
        // were.
        if (model == null) return;
        isRequestInitiated = false;
        progressBar.hideProgress();
        errMsg = error;
        // With no tweets the error replaces the empty-view text; otherwise the list stays and the
        // error goes to the progress bar.
        if (isEmptyTweetDetails() && getView() != null) {
            TextView emptyView = (TextView) getView().findViewById(R.id.empty_view_text);
            emptyView.setText(errMsg);
            listView.setEmptyView(emptyView);
        } else{
            progressBar.setTextViewText(errMsg);
        }
    }

    private void alertDialog(String msg, String btnText) {
        Utility.createCustomAlertDialog(new CustomDialogFragment.IYesNoListener() {
            @Override
            public void onYesCustomDialog(String tag, View view) {

            }
            @Override
            public void onNoCustomDialog(String tag, View view) {
                // The no callback dismisses the Dialog stored in the view's tag, then backs out of
                // the screen because there is nothing to show offline.
                Dialog dialog = (Dialog) view.getTag();
                dialog.dismiss();
                getActivity().onBackPressed();
            }
        }, msg, btnText, CLASSTAG).show(getActivity().getSupportFragmentManager(), CLASSTAG);
    }

    @Override
    public Context getAppContext() {
        return getActivity().getApplicationContext();
    }
    /**
     * Empties the tweetProfilePick folder under the app's files directory.
     */
    public static void deleteDirContent(Context context) {
        String pathName = context.getFilesDir() + File.separator + "tweetProfilePick";
        Utility.deleteDirectoryContent(new File(pathName));
    }
}
