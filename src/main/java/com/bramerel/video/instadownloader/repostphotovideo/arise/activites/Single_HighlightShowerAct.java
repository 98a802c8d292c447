/*
 * Shows the items of one highlight reel in a three-column grid and downloads the ones the user
 * selects. onCreate reads three ids from the intent and restores saved cookies, taking the csrf
 * token from them. It then posts a signed form request whose HighlightResponseCallback is given
 * this activity plus otherId and highlightId. The download button, or the positive button of a
 * dialog, turns each entry of selectedItems into a request for the download manager built in
 * onCreate and records a summary for each in mediaItems. Those summaries are then written to
 * preferences on a background task. The activity also implements the interface m; some of its
 * methods log, and others update one shared notification builder.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.c.a.a_2;
import c.c.a.e_2;
import c.c.a.f_2;
import c.c.a.g;
import c.c.a.m;
import c.c.a.r;
import c.c.a.t;
import c.c.a.w;
import c.c.b.c_2;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.AdsConfigStore;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.HighlightMediaAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueSuccessReporter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueFailureReporter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.SingleHighlightListProvider;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightResponseCallback;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.HighlightItem;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.ServerSetting;

public class Single_HighlightShowerAct extends AppCompatActivity
implements android.view.View.OnClickListener, DialogInterface.OnClickListener, m{
	public SharedPreferences prefs;
	public List<Cookie> cookies;
	public String userId;
	public RecyclerView highlightsRecycler;
	public TextView noMediaText;
	public String otherId;
	public String highlightId;
	/**
	 * Holds the saved cookie string that contains "csrftoken", trimmed by stripCsrfToken;
	 * buildReelsBody puts it into the signed request body.
	 */
	public String csrfToken;
	public List<HighlightItem> highlightItems;
	public HighlightMediaAdapter highlightAdapter;
	public Notification.Builder notificationBuilder;
	AdsConfigStore adConfig;
	public ImageView downloadButton;
	public f_2 downloadManager;
	/**
	 * Read by startDownloads, which creates one download for each entry.
	 */
	public Set<HighlightItem> selectedItems;
	/**
	 * Grows by one summary for each download request created, and SaveDownloadsTask writes the
	 * whole list every time downloads start.
	 */
	public List<UserSummary> mediaItems;
	public List<w> downloadRequests;

	@Override
	@SuppressLint("WrongConstant")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single__highlight_shower);
		// Must be created before setupAds, which reads the banner unit id from it.
		adConfig = new AdsConfigStore(this);
		setupAds();
		if ((getSupportActionBar() != null)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setTitle("Highlight");
		} else {
			System.out.println("no action bar");
		}
		this.downloadButton = (ImageView)findViewById(R.id.selected_files_download);
		this.downloadButton.setOnClickListener(this);
		Intent intent = getIntent();
		// userId must be set before loadCookies, which names the preferences file with it; otherId
		// and highlightId go into the request body and the response callback.
		this.userId = intent.getStringExtra("userid");
		this.otherId = intent.getStringExtra("otherid");
		this.highlightId = intent.getStringExtra("highlight_id");
		this.cookies = new ArrayList();
	    this.selectedItems = new HashSet();
		this.downloadRequests = new ArrayList();
		this.noMediaText = (TextView) findViewById(R.id.no_media_found);
		this.mediaItems = new ArrayList();
		this.highlightItems = new ArrayList<>();
		// The adapter holds the same highlightItems list, so the list has to be filled in place.
		this.highlightAdapter = new HighlightMediaAdapter(this.highlightItems, this, false);
		this.highlightsRecycler = (RecyclerView) findViewById(R.id.single_highlights_recyclerview);
		this.highlightsRecycler.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
		this.highlightsRecycler.setAdapter(this.highlightAdapter);
		// Order matters: loadCookies sets csrfToken, which fetchReels puts into the body. Calling
		// fetchReels first would send the text "null" as the token.
		loadCookies();
		fetchReels();
		f_2.a_2 factory1 = f_2.a;
		g.a_2 builder1 = new g.a_2(this);
		builder1.b(3);
		downloadManager = factory1.a(builder1.a());
		this.downloadManager.a(this);

	}
	/**
	 * Each byte becomes two lowercase hex digits. A Byte argument is formatted as unsigned, so -1
	 * prints "ff". A 32-byte HMAC result gives 64 characters.
	 */
	private static String toHex(byte[] bytes) {
		Formatter formatter = new Formatter();
		int flen = bytes.length;
		byte b = 0;
		while (b < flen) {
			formatter.format("%02x", new Object[]{bytes[b]});
			b++;
		}
		return formatter.toString();
	}


	public void loadCookies() {
		// Uses the same layout as the search screen: "count" entries stored under "<index>-pref"
		// in a file named after userId.
		prefs=getSharedPreferences("COOKIES_PREF"+userId, Context.MODE_PRIVATE);

		if (prefs.getInt("count", -1) != -1) {
			System.out.println("reachable code ");
			int count = prefs.getInt("count", -1);
			for (int i = 0; i < count; i++) {
				String cookie_pref = prefs.getString(i + "-pref", null);
				// Any saved cookie string containing "csrftoken" becomes the token, and if several
				// match, the last one wins. stripCsrfToken then turns "csrftoken=abc; path=/" into
				// "abc".
				if(cookie_pref != null && cookie_pref.contains("csrftoken")){
					this.csrfToken=cookie_pref;
					stripCsrfToken();
				}
				if (cookie_pref != null) {
					try {
						this.cookies.add(Cookie.parse(HttpUrl.get(new URL("https://i.instagram.com/")), cookie_pref));
					} catch (MalformedURLException e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("There is no cookie named as " + i + "-pref");
				}
			}
		}

	}


	public void fetchReels() {
		// A fresh UUID for each request, sent in the body as _uuid.
		String generated_uuid = UUID.randomUUID().toString();
		String str = buildReelsBody(generated_uuid);
		// The signature is the hex HMAC-SHA256 of the JSON body. Decoding hex text leaves it
		// unchanged, since it has no '%' or '+'. signed_body is then sent as "<hex>.<json>".
		String signed = hmacSha256("YOUR_SIGNATURE_KEY", str);
		String generatedSignedBody =URLDecoder.decode(signed);
		OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
		clientBuilder.cookieJar(new SingleHighlightListProvider(this));
		OkHttpClient client = clientBuilder.build();
		FormBody.Builder formBuilder = new FormBody.Builder();
		formBuilder.add("ig_sig_key_version", "4");
		formBuilder.add("signed_body", generatedSignedBody + "." + str);
		FormBody formBody = formBuilder.build();
		// POSTs to the reels_media endpoint, with the URL passed through ServerSetting.url first.
		String urlIgsReel = ServerSetting.url("https://i.instagram.com/api/v1/feed/reels_media/");
		System.out.println("url_Feed :" + urlIgsReel);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.url(urlIgsReel);
		requestBuilder.post(formBody);
		requestBuilder.addHeader("User-Agent", "Instagram 10.8.0 Android (18/4.3; 320dpi; 720x1280; Xiaomi; HM 1SW; armani; qcom; en_US)");
		requestBuilder.addHeader("Connection", "close");
		requestBuilder.addHeader("Accept-Language", "en-US");
		requestBuilder.addHeader("language", "en");
		requestBuilder.addHeader("Accept", "*/*");
		requestBuilder.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		// The callback gets both ids as well as this activity, so it can match the response to
		// this highlight.
		client.newCall(requestBuilder.build()).enqueue(new HighlightResponseCallback(this, this.otherId, this.highlightId));
	}

	@SuppressLint({"WrongConstant"})
	public void updateEmptyState() {
		if (this.highlightItems.isEmpty()) {
			this.noMediaText.setVisibility(0);
		}
		this.highlightAdapter.notifyDataSetChanged();
	}

	/**
	 * Any exception makes this return null. getBytes uses the platform default charset for both
	 * the key and the data.
	 */
	public String hmacSha256(String hmacKey, String dataToHash) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(hmacKey.getBytes(), "HmacSHA256"));
			return toHex(mac.doFinal(dataToHash.getBytes()));
		} catch (Exception ex) { return null;}
	}

	/**
	 * Removes "csrftoken=" and "; path=/" wherever they appear; any other cookie attributes stay
	 * in the string.
	 */
	public void stripCsrfToken() {
		if (this.csrfToken != null) {
			this.csrfToken = this.csrfToken.replace("csrftoken=", "");
			this.csrfToken = this.csrfToken.replace("; path=/", "");
		}
	}

	public String buildReelsBody(String uuid) {
		// With csrfToken "abc", otherId "1" and highlightId "2", this gives
		// {"_csrftoken":"abc","_uid":"1","_uuid":"<uuid>","source":"feed_timeline","user_ids":["2"]}.
		// Note that _uid carries otherId and user_ids carries highlightId.
		String str2 = "{\"_csrftoken\":\"" + this.csrfToken + "\",\"_uid\":\"" + this.otherId + "\",\"_uuid\":\"" + uuid + "\",\"source\":\"feed_timeline\",\"user_ids\":[\"" + this.highlightId + "\"]}";
		System.out.println(str2);
		return str2;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mymenu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(android.view.MenuItem item) {
		switch(item.getItemId()){
		case R.id.mybutton:
			// One menu item toggles between selecting and clearing every item, and its title names
			// the next action.
			if (this.highlightAdapter.allSelected) {
				this.highlightAdapter.deselectAll();
				item.setTitle("SELECT ALL");
			} else {
				this.highlightAdapter.selectAll();
				item.setTitle("UNSELECT ALL");
			}
			break;
		case android.R.id.home:
			onBackPressed();
			return true;

		}
		// The select-all case breaks out to the superclass call, while home returns true directly.
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Passes this activity to removeListener before closing the manager created in onCreate.
		this.downloadManager.removeListener(this);
		this.downloadManager.close();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case 123:
			// The loop returns at the first entry that is a granted WRITE_EXTERNAL_STORAGE (0 is
			// PERMISSION_GRANTED). Every entry before it calls finish(), so a refusal, or any
			// other permission listed first, closes the activity. An empty result does nothing.
			for (int i = 0; i < grantResults.length; i++) {
				if (!"android.permission.WRITE_EXTERNAL_STORAGE".equals(permissions[i]) || grantResults[i] != 0) {
					finish();
				} else {
					return;
				}
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.selected_files_download:
			startDownloads();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// The positive button starts the same downloads as the download button; the negative
		// button does nothing.
		case DialogInterface.BUTTON_POSITIVE:
			startDownloads();
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			break;
		}  
	}

	public void setupAds(){
		LinearLayout lout = (LinearLayout) findViewById(R.id.main_adView);
		PublisherAdView adView = new PublisherAdView(this);
		adView.setAdSizes(com.google.android.gms.ads.AdSize.g);
		// The banner unit id comes from the stored ad configuration, not from a constant here.
		adView.setAdUnitId(adConfig.readAdValue(AdsConfigStore.admobBannerIdKey));
		lout.addView(adView);
		adView.loadAd(new PublisherAdRequest.Builder().build());

	}

	@Override
	public void m(a_2 download) {
		System.out.println("request was successfully cancelled ");
		
	}

	@Override
	public void B(a_2 download) {
		System.out.println("request was deleted");
		
	}

	@Override
	public void y(a_2 download) {
		
	}

	@Override
	public void F(a_2 download) {
System.out.println("the request was paused ");		
	}

	/**
	 * Does nothing to the notification until showDownloadNotification has created the builder. It
	 * then reuses the download's id as the notification id, so the "Downloading" notification from
	 * z is replaced. setProgress(0, 0, false) removes the bar.
	 */
	@Override
	public void Q(a_2 download) {
		System.out.println("request was successfully completed ");

		Context context = getApplicationContext();
		CharSequence text = "download completed file saved in"+download.getFile();

		if (this.notificationBuilder != null) {
			this.notificationBuilder.setContentTitle("Download Finished");
			this.notificationBuilder.setProgress(0, 0, false);
			((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(download.getId(), this.notificationBuilder.build());
		}
	}

	@Override
	public void N(a_2 download) {
		
	}

	@Override
	public void S(a_2 download, boolean waitingOnNetwork) {
		
	}

	@Override
	public void a(a_2 download, List<? extends c_2> downloadBlocks, int totalBlocks) {
		System.out.println("the request download has been started ");

	}

	/**
	 * Also skipped until the builder exists. Because only one builder is shared, the title is set
	 * again on each call so it names the file being updated.
	 */
	@Override
	public void b(a_2 download, long etaInMilliSeconds, long downloadedBytesPerSecond) {

		//show progress here
		if (this.notificationBuilder != null) {
				// The builder is shared, so each update names its own file again.
				notificationBuilder.setContentTitle("Downloading "+new File(download.getFile()).getName());
				notificationBuilder.setProgress(100, download.Z(), false);
				((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(download.getId(), notificationBuilder.build());

		}
	}

	@Override
	public void c(a_2 download, e_2 error, Throwable throwable) {
		String errorString = error.g().getMessage(); 
		System.out.println("there was an error "+errorString );
	}

	@Override
	public void d(a_2 download, c_2 downloadBlock, int totalBlocks) {
		
	}

	@SuppressLint({"NewApi", "ResourceType"})
	public void showDownloadNotification(int level, a_2 download) {

		// On API 26 and up, a notification needs a channel; creating channel "001" again on later
		// calls is harmless. Only this branch puts the file name in the title.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationChannel mChannel = new NotificationChannel("001", "channel01", NotificationManager.IMPORTANCE_HIGH);
			nManager.createNotificationChannel(mChannel);

			this.notificationBuilder = new Notification.Builder(this,mChannel.getId());
			this.notificationBuilder.setContentTitle("Downloading "+new File(download.getFile()).getName());

		} else{
			this.notificationBuilder = new Notification.Builder(this);
			this.notificationBuilder.setContentTitle("Downloading");
		}

		// Priority 0 is PRIORITY_DEFAULT. The notification id is level, which z passes as the
		// download's id.
		this.notificationBuilder.setAutoCancel(false);
		this.notificationBuilder.setWhen(System.currentTimeMillis());
		this.notificationBuilder.setPriority(0);
		this.notificationBuilder.setSmallIcon(android.R.drawable.ic_notification_clear_all);
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).notify(level, this.notificationBuilder.build());

	}

	@Override
	public void z(a_2 download) {
		System.out.println("request was successfully addedd ");
		// Passing the download id lets the later calls to Q and b update this same notification
		// rather than post new ones.
		showDownloadNotification(download.getId(), download);
		Context context = getApplicationContext();
		CharSequence text = "A new download added "+download.getFile();
	}
	/**
	 * Fields are mapped across on purpose: userId holds the file path, takenAt the user name,
	 * userName the full name, fullName the display name and timeAgo the media id. mediaType is 2
	 * for video and 1 for image. SaveDownloadsTask reads the fields back under the same mapping,
	 * so both sides must change together.
	 */
	public void addMediaItem(HighlightItem highlightItem, String filePath) {
		UserSummary userSummary = new UserSummary();
        userSummary.userId = filePath;
		userSummary.fullName = highlightItem.displayName;
        userSummary.mediaType = highlightItem.isVideo ? 2 : 1;
        userSummary.profilePicUrl = highlightItem.thumbnailUrl;
        userSummary.takenAt = highlightItem.userName;
        userSummary.userName = highlightItem.fullName;
        userSummary.timeAgo = highlightItem.mediaId;
        this.mediaItems.add(userSummary);
	}
	/**
	 * The summary is recorded before the request is built. The URL is videoUrl for videos and
	 * imageUrl otherwise, and the request is handed to downloadManager.b with the two reporter
	 * instances.
	 */
	public w createDownloadRequest(HighlightItem item, int type_media) {
		w downloadRequest=null;
		String createdPath = createDownloadPath(type_media);
		addMediaItem(item, createdPath);
       downloadRequest = new w(item.isVideo ? item.videoUrl : item.imageUrl, createdPath);
		downloadRequest.l((t.HIGH));
		downloadRequest.j(r.ALL);

		downloadManager.b(downloadRequest, EnqueueSuccessReporter.instance, EnqueueFailureReporter.instance);
		return downloadRequest;
	}
	public String createDownloadPath(int type) {
		String extension = ".mp4";
		//create the download dir and build an absolute file path in it
		File downloadDir;
		// 0 selects ".mp4" and any other value ".jpg"; startDownloads passes 0 for videos and 1
		// for images.
		if(type==0){
			extension=".mp4";
		}else{
			extension=".jpg";
		}

		String mainPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString();
		downloadDir = new File(mainPath+"/story_saved");
		// Creates Downloads/story_saved if it is missing; the mkdirs result is not checked.
		downloadDir.mkdirs();
		// The name is "File-" plus a random UUID and the extension, for example
		// "File-<uuid>.jpg", so each download gets a file of its own.
		String fName = "File-"+ UUID.randomUUID()+extension;
		String finalPath =downloadDir.getPath()+"/"+fName;
		System.out.println(finalPath);
		return finalPath;
	}
	public void startDownloads() {
		// The file type follows isVideo, so the extension matches the URL chosen in
		// createDownloadRequest.
		for (HighlightItem currentItem : this.selectedItems) {

			if (currentItem.isVideo == true) {
				String video_url = currentItem.videoUrl;
				this.downloadRequests.add(this.createDownloadRequest(currentItem, 0));
			} else {
				String image_url = currentItem.imageUrl;
				this.downloadRequests.add(this.createDownloadRequest(currentItem, 1));
			}




		}
		// Saved after the loop, so the task sees a summary for every request just created.
		saveDownloadsToPrefs();

		// Hides the download button once the downloads are handed off.
		this.downloadButton.setVisibility(View.GONE);

	}



	public void saveDownloadsToPrefs() {
		// The task keeps a reference to mediaItems itself, not a snapshot of it.
		new SaveDownloadsTask(this.mediaItems).execute(new Void[0]);
	}

	/**
	 * Storage layout: a "downloads" string set of media ids, plus keys "<id>:username",
	 * "<id>:fullname", "<id>:thumb_media_url", "<id>:media_type" and "<id>:filePath". For id
	 * "123", the path is stored under "123:filePath". A repeated id adds nothing new to the set,
	 * and its keys are overwritten.
	 */
	private class SaveDownloadsTask extends AsyncTask<Void, Void, Void> {
		public List<UserSummary> items;

		public SaveDownloadsTask(List<UserSummary> items) {
			this.items = items;
		}

		@Override
		public Void doInBackground(Void... params) {
			// Mode 0 is MODE_PRIVATE.
			SharedPreferences downloadsPrefs = Single_HighlightShowerAct.this.getSharedPreferences("save_story_0321", 0);
			Set<String> downloads = downloadsPrefs.getStringSet("downloads", null);
			SharedPreferences.Editor editor;
			int i;
			// Both branches write the same keys; the first starts a new set because none was
			// stored yet.
			if (downloads == null) {
				downloads = new HashSet<>();
				for (i = 0; i < this.items.size(); i++) {
					downloads.add(this.items.get(i).timeAgo);
				}
				editor = downloadsPrefs.edit();
				editor.putStringSet("downloads", downloads);
				for (i = 0; i < this.items.size(); i++) {
					UserSummary media = this.items.get(i);
					String download = media.timeAgo;
					editor.putString(download + ":username", media.takenAt);
					editor.putString(download + ":fullname", media.userName);
					editor.putString(download + ":thumb_media_url", media.profilePicUrl);
					editor.putInt(download + ":media_type", media.mediaType);
					editor.putString(download + ":filePath", media.userId);
				}
			} else {
				// the set returned by getStringSet must not be modified in place
				downloads = new HashSet<>(downloads);
				for (i = 0; i < this.items.size(); i++) {
					downloads.add(this.items.get(i).timeAgo);
				}
				editor = downloadsPrefs.edit();
				editor.putStringSet("downloads", downloads);
				for (i = 0; i < this.items.size(); i++) {
					UserSummary media=items.get(i);
					String download=media.timeAgo;
					editor.putString(download + ":username",media.takenAt);
					editor.putString(download + ":fullname",media.userName);
					editor.putString(download + ":thumb_media_url",media.profilePicUrl);
					editor.putInt(download + ":media_type", media.mediaType);
					editor.putString(download + ":filePath",media.userId);
				}
			}
			// apply queues the write asynchronously; this task already runs off the main thread.
			editor.apply();
			return null;
		}
	}
}
