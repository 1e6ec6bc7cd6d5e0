/*
 * Shows a web page inside the fragment. onCreate reads a URL and a title source from the
 * arguments. onCreateView inflates the layout, lets initView wire the views, then sets the
 * action-bar title from strUrlFrom. initView either loads the URL into the WebView, with a client
 * that toggles the progress bar as pages start, finish or fail, or hides the WebView and progress
 * bar and shows the text view when the URL is null or empty. Because the instance is retained, the
 * fields read in onCreate survive a rotation while onCreateView rebuilds the views.
 */
package com.elrenex.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.ftigroups.elrenex.R;
import com.elrenex.utils.Utility;

/*****************************************************
 * This fragment shows the web page whose url is passed in its arguments
 *****************************************************/
public class WebViewLoadFragment extends Fragment {
    private static final String CLASSTAG = WebViewLoadFragment.class.getSimpleName();
	/*--------------------------------------------- MEMBER VARIABLES ----------------------------------------------------------*/
	private WebView webView;
	/**
	 * URL to load. It stays null when there are no arguments and is empty when the key is absent;
	 * both cases show the text view instead of a page.
	 */
	private String strUrlLink;
	private String strUrlFrom;
	private ProgressBar progressBar;
	private TextView txtWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retain Fragment so that after changing orientation the fragment can persist its whole state/context/data.
		setRetainInstance(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			strUrlLink = bundle.getString("webViewLoadUrlToFrag", "");
			// Defaults to "elreNex" when the key is absent, so it stays null only when there
			// are no arguments, which selects the app_name title below.
			strUrlFrom = bundle.getString("urlPageFrom", "elreNex");
		}

	}

	/**
	 * On handling above back button press close the fragment
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The toolbar's up arrow arrives as android.R.id.home and is handled like the system back
		// button; any other item goes to the superclass.
		switch (item.getItemId()){
			case android.R.id.home:
				getActivity().onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.webview_load_fragment_layout, null);
		initView(view);
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// A null title source means onCreate found no arguments, so the app name is used.
		// "Savings", in any letter case, is the only value that passes true as the last flag to
		// customTitleToActionBar.
		if (null != strUrlFrom) {
			if (strUrlFrom.equalsIgnoreCase("Savings")) {
				Utility.customTitleToActionBar(actionBar, getActivity(), strUrlFrom, true);
			} else {
				Utility.customTitleToActionBar(actionBar, getActivity(), strUrlFrom, false);
			}
		} else {
			Utility.customTitleToActionBar(actionBar, getActivity(), R.string.app_name, false);
		}
		return view;
	}

	/**
	 * To initialize view
	 */
	private void initView(View view) {
		webView = view.findViewById(R.id.webViewLoadUrl);
		progressBar = view.findViewById(R.id.progressBar);
		txtWebView = view.findViewById(R.id.txtWebView);
		// onCreate runs before onCreateView, so strUrlLink is already set when this check runs.
		if (strUrlLink != null && !strUrlLink.isEmpty()) {
			webView.setVisibility(View.VISIBLE);
			txtWebView.setVisibility(View.GONE);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setWebViewClient(new Callback());
            webView.getSettings().setSupportZoom(true);
            webView.setWebViewClient(new WebViewClient(){
                // onPageFinished and onReceivedError hide the progress bar, and onPageStarted
                // shows it again for each new navigation, including links followed inside the
                // page.
                @Override
                public void onPageFinished (WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    progressBar.setVisibility(View.GONE);
                }
            });
			// Uses hardware layers from KitKat on and software layers on older releases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			// The load is started only after the client and settings are in place, so the first
			// page already gets JavaScript, DOM storage and the progress callbacks.
			webView.loadUrl(strUrlLink);
			webView.requestFocus();
		} else {
			webView.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			txtWebView.setVisibility(View.VISIBLE);
		}
	}

	/*
	 * To handle the links in web view.
	 */
	private class Callback extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return false;
		}
	}
}
