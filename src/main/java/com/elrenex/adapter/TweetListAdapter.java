/*
 * Fills a list view with one row per tweet, showing its text, a day-and-month date, the author's
 * name and handle, and a profile picture. getView reads each TweetDetail from the list it holds.
 * For the picture it first looks for a file of the same name in the app's tweetProfilePick folder.
 * A found file is decoded at the view's size, while a missing one whose url has a colon is handed
 * to AsyncImageDownloader with the ImageView and this adapter as delegate. The delegate callbacks
 * here only log failure and progress.
 */
package com.elrenex.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ftigroups.elrenex.R;
import com.elrenex.model.TwitterFeedsServiceRequest;
import com.elrenex.utils.BitmapUtils;
import com.elrenex.utils.LogUtility;
import com.elrenex.utils.Utility;
import com.elrenex.utils.image.download.AsyncImageDownloader;
import com.elrenex.utils.image.download.IFileDownloadProgressDelegate;
import com.elrenex.utils.image.download.RequestResponseData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Tweets list adapter
 *
 */
public class TweetListAdapter extends BaseAdapter implements
		IFileDownloadProgressDelegate{
	/**
	 * Held by reference, not copied, so getCount and getView read the caller's list as it is at
	 * each call.
	 */
	private List<TwitterFeedsServiceRequest.TweetDetail> tweetList=null;
	private Context context=null;
	/**
	 * Rows are inflated from the activity, while context, the application context, serves strings,
	 * the files folder and the downloader.
	 */
	private Activity activity=null;
	private static final String CLASSTAG = TweetListAdapter.class.getSimpleName();

	public TweetListAdapter(Activity act,	List<TwitterFeedsServiceRequest.TweetDetail> list) {
        context = act.getApplicationContext();
            activity = act;
            tweetList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, giving zero rows.
		int size = 0;
		if (tweetList != null) {
			size = tweetList.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		Object tweet = null;
		// Returns null for a null or empty list; otherwise position goes straight to List.get.
		if (null != tweetList && !tweetList.isEmpty()) {
			tweet = tweetList.get(position);
		}
		return tweet;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView is inflated; a recycled row keeps its old contents until they
		// are overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.tweet_list_row_layout, parent, false);
		}
		TwitterFeedsServiceRequest.TweetDetail tweetDetail = tweetList.get(position);

		// A null entry returns the row as it is, with whatever it showed before.
		if (tweetDetail == null) {
			return convertView;
		}
        ((TextView) convertView.findViewById(R.id.textViewTweetText)).setText(tweetDetail.getTweetText());
        ((TextView) convertView.findViewById(R.id.textViewTweetDate)).setText(getTweetDate(tweetDetail.getCreatedAt()));
        TwitterFeedsServiceRequest.TweetUser tweetUser = tweetDetail.getTweetUser();
		if(tweetUser != null) {
            ((TextView) convertView.findViewById(R.id.textViewName)).setText(tweetUser.getName());
            ((TextView) convertView.findViewById(R.id.textViewScreenName)).setText("@" + tweetUser.getScreenName());
            ImageView profileImageView = (ImageView) convertView.findViewById(R.id.profileImageView);
            String profileImageUrl = tweetUser.getProfileImageUrl();
            // A recycled row starts from the placeholder and takes only this url's download.
            profileImageView.setImageResource(R.drawable.image_place_holder);
            // The url goes under a keyed tag, apart from the plain tag that downloadCallsImage
            // sets to the progress bar.
            profileImageView.setTag(R.id.profileImageView, profileImageUrl);
            if (!Utility.isEmpty(profileImageUrl)) {
                // download only when no local copy exists yet and the url looks remote
                if (getPath(profileImageUrl) == null
                        && (profileImageUrl.indexOf(":") != -1)) {
                    downloadCallsImage(profileImageUrl, profileImageView, (ProgressBar)  convertView.findViewById(R.id.profileImageProgressBar));
                }else  if (!Utility.isEmpty(getPath(profileImageUrl))) {
                    // Reached when a local file matches; getPath lists the folder on each call, so
                    // this branch scans tweetProfilePick three times.
                    setImage(getPath(profileImageUrl),profileImageView);
                }
            }
        }
		return convertView;
	}

	/**
	 * get tweets date
	 * date format dd MMM
	 * @param createdAt
	 * @return
	 */
	private String getTweetDate(String createdAt){
		try {
			// DateFormat.parse stops once the pattern is matched, so a value such as "Wed Aug 27
			// 13:08:45 +0000 2008" parses on its leading fields and the trailing offset and year
			// are ignored; any failure, including a null createdAt, is caught below and gives null
			// text.
			Date date =  new SimpleDateFormat("EEE MMM dd HH:mm:ss", Locale.ENGLISH).parse(createdAt);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
            // Uses the device's default locale, so the example above becomes "27 Aug" in English.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
			return sdf.format(cal.getTime());
		}catch (Exception e){
			LogUtility.printErrorMessage(CLASSTAG,e);
			return null;
		}

	}

	/**
	 * Returns the absolute path of the first file whose name equals Utility.getName(url), or null;
	 * the scan stops at the first entry that is null or no longer exists.
	 */
	private String getPath(String url){
		File[] pathList=getFiles();
		if(pathList!=null && pathList.length>0){
			for(File f:pathList){
				if(f!=null && !Utility.isEmpty(f.getAbsolutePath()) && f.exists()){
					if(f.getName().equals(Utility.getName(url))){
						return f.getAbsolutePath();
					}
				}else{
					break;
				}
			}
		}else{
			// A missing or empty folder is logged and treated as no match.
			LogUtility.printErrorMessage(CLASSTAG+context.getString(R.string.log_download_image_local_path_is_empty));
		}
		return null;
	}

	private File[] getFiles(){
		File[] files=null;
		// Must match the localDirPath given to the downloader in downloadCallsImage, since getPath
		// looks here for earlier downloads.
		String path=context.getFilesDir()+ File.separator+"tweetProfilePick";
		File file=new File(path);
		if(file!=null && file.exists()){
			// listFiles gives null if the path cannot be listed, which getPath handles like an
			// empty folder.
			files=file.listFiles();
		}else{
			LogUtility.printErrorMessage(CLASSTAG+context.getString(R.string.log_download_image_local_path_is_empty));
		}
		return files;
	}


	/**
	 * Download call image from server
	 * @param url
	 * @param imageView
	 * @param progressBar
	 */
	private void downloadCallsImage(String url,ImageView imageView,ProgressBar progressBar){
		if(!Utility.isEmpty(url)){
			// A new downloader for each call, with this adapter as its progress delegate.
			AsyncImageDownloader asyncImageDownloader=new AsyncImageDownloader(context,this);
			String localDirPath=context.getFilesDir()+ File.separator+"tweetProfilePick";
			RequestResponseData requestResponseData=new RequestResponseData();
			requestResponseData.setSourceURL(url);
			requestResponseData.setLocalDirPath(localDirPath);
			if(progressBar!=null) {
				// The plain tag carries the progress bar to the downloader; the url stays under
				// the keyed tag set in getView.
				imageView.setTag(progressBar);
			}
			asyncImageDownloader.downloadImage(requestResponseData,imageView);
		}
	}


    @Override
    public void onFailureDownloadFile(RequestResponseData requestResponseData, String error) {
        // Only logs; nothing in the adapter retries the download or changes the row.
        LogUtility.printInfoMessage(CLASSTAG+context.getString(R.string.log_error_in_download_tweet_profile_pick)+error);
    }

    @Override
    public void onFileDownloadProgressUpdate(RequestResponseData requestResponseData, int progress) {
        LogUtility.printInfoMessage(CLASSTAG+context.getString(R.string.log_tweet_profile_pick_download_progress)+progress);
    }

    /**
	 * get source bitmap from path and target imageView
	 * @param sourcePath
	 * @param imageView
	 * @return
	 */
	private Bitmap getBitMap(String sourcePath,ImageView imageView){
		Bitmap bitmap=null;
		try {
			if(!Utility.isEmpty(sourcePath)){
				// The view is measured so that its measured width and height can serve as the
				// target size for the sampled decode in BitmapUtils.
				imageView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				bitmap=BitmapUtils.decodeSampledBitmapFromFile(sourcePath, imageView.getMeasuredWidth(), imageView.getMeasuredHeight());
			}
		} catch (Exception e) {
			// Any decode error gives null, which setImage treats as nothing to show.
			bitmap=null;
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * @param sourcePath
	 * @param imageView
	 */
	private void setImage(String sourcePath, ImageView imageView) {
		Bitmap bitmap = getBitMap(sourcePath,imageView);
		// On null the placeholder set in getView stays.
		if(bitmap==null){
			return;
		}
		imageView.setImageBitmap(bitmap);
	}

}
