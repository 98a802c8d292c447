/*
 * Plays one video from a URL in the launching intent and lets the user download it to shared
 * storage or share it. A tap on download or repost goes through checkPermissionsAndDownload to
 * startDownload, which builds a fresh file path and enqueues a request; once the downloader
 * accepts it, saveDownloadRecord stores the media under the preference keys
 * Story_HighlightsShowerAct uses. localFilePath, downloadFinished, alreadyDownloaded and
 * shareRequested carry state between clicks and downloader callbacks: Q marks completion and
 * shares if repost was tapped, c clears localFilePath for another attempt. The player is built
 * once, paused in onPause and released in onDestroy.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import c.c.a.f_2;
import c.c.a.g;
import c.c.a.m;
import c.c.a.r;
import c.c.a.t;
import c.c.a.w;
import c.c.b.c_2;
import c.c.b.u;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.bramerel.video.instadownloader.repostphotovideo.arise.AdsConfigStore;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueFailurePrinter;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Registered as a listener on the player in playVideo, on both buttons, and with the downloader in
 * onCreate.
 */
public class VideoPlayerAct extends AppCompatActivity implements Player.EventListener, View.OnClickListener, m {
    String videoUrl;
    public RelativeLayout repostButton;
    ProgressBar progressBar;
    RelativeLayout downloadButton;
    RelativeLayout backArrowButton;
    AdsConfigStore adConfig;
    /**
     * Null means no download was started or the last one failed; startDownload sets it before
     * enqueueing, and the click handlers read a non-null value as a download in progress.
     */
    public String localFilePath;
    public String mediaPk;
    public String username;
    public String fullname;
    public String thumbnailUrl;

    /**
     * downloadFinished and alreadyDownloaded are both set only in Q; shareRequested is set by a
     * repost tap and read when the download completes.
     */
    public boolean downloadFinished = false;
    public boolean alreadyDownloaded = false;
    public boolean shareRequested = false;
    /**
     * The latest request from startDownload; z compares ids against it.
     */
    w downloadRequest;


    // downloader
    private f_2 downloader;


    @Override
    public void N(c.c.a.a_2 download) {
    }

    @Override
    public void Q(c.c.a.a_2 download) {
        System.out.println("request was successfully completed ");
        // alreadyDownloaded becomes true only here. Until then, a download tap with none running starts another
        // request.
        downloadFinished = true;
        alreadyDownloaded = true;
        getApplicationContext();
        Toast.makeText(VideoPlayerAct.this, "download completed file saved in" + download.getFile(), Toast.LENGTH_SHORT).show();

        // A repost tapped before completion is answered here, sharing the file this activity just
        // downloaded.
        if (shareRequested) {
            shareFile("video/*", localFilePath);
        }
    }

    @Override
    public void a(c.c.a.a_2 download, List<? extends c_2> list, int i) {
        System.out.println("the request download has been started ");

    }

    @Override
    public void b(c.c.a.a_2 download, long l, long l1) {
    }

    @Override
    public void y(c.c.a.a_2 download) {

    }

    @Override
    public void B(c.c.a.a_2 download) {
        System.out.println("request was deleted");
    }

    @Override
    public void d(c.c.a.a_2 download, c_2 block, int i) {


    }

    @Override
    public void m(c.c.a.a_2 download) {
        System.out.println("request was successfully cancelled ");

    }

    @Override
    public void F(c.c.a.a_2 download) {
        System.out.println("the request was paused ");
    }

    @Override
    public void S(c.c.a.a_2 download, boolean resumed) {
    }


    @Override
    public void c(c.c.a.a_2 download, c.c.a.e_2 error, Throwable throwable) {
        System.out.println("there was an error " + error.g().getMessage());
        // no file was saved: a later download or repost tap starts a new download
        localFilePath = null;
        // downloadFinished stays false, so a later repost tap tries a new download rather than
        // sharing.
        Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void z(c.c.a.a_2 download) {
        // Logs only when the event's id matches the request built by startDownload.
        if (downloadRequest != null && downloadRequest.getId() == download.getId()) {
            System.out.println("request was successfully addedd ");
        }
    }


    private void playVideo(Uri uri) {

        // Streams the URL progressively, with the app name in the user agent.
        player.prepare(new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(this, com.google.android.exoplayer2.util.Util.getUserAgent(this,
                getString(R.string.app_name)), new DefaultBandwidthMeter())).createMediaSource(uri));
        // Playback starts by itself as soon as enough is buffered.
        player.setPlayWhenReady(true);
        // From here on, onPlayerStateChanged drives the spinner.
        player.addListener(this);



    }

    private void shareFile(String filetype, String filepath) {
        // The file goes out as a content URI from FileProvider with authority <package>.provider;
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(filetype);
        share.putExtra(android.content.Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(VideoPlayerAct.this, this.getPackageName() + ".provider", new File(filepath)));
        startActivity(Intent.createChooser(share, "Share to"));
    }

    SimpleExoPlayer player;
    PlayerView playerView;

    private void initPlayer() {
        // The guard makes a second call a no-op, keeping one player per activity.
        if (player == null) {

            DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
            // ExoPlayer reads these as a minimum buffer of 32768 ms, a maximum of 65536 ms, and
            // 1024 ms needed both before playback starts and before it resumes after a rebuffer.
            builder.setBufferDurationsMs(32768, 65536, 1024, 1024);
            DefaultLoadControl defaultLoadControl = builder.build();


            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory();


            player = new SimpleExoPlayer.Builder(this, new DefaultRenderersFactory(this)).setTrackSelector(
                    new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(videoTrackSelectionFactory)).setLoadControl(defaultLoadControl).build();

            // Needs playerView found first, which onCreate does before calling this.
            playerView.setPlayer(player);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_video_player);

        //banner ad
        adConfig = new AdsConfigStore(this);
        loadBannerAd();


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Story Saver");

        } else
            System.out.println("no action bar");

        playerView = findViewById(R.id.videoFullScreenPlayer);
        progressBar = findViewById(R.id.spinnerVideoDetails);
        downloadButton = findViewById(R.id.video_activity_downloadButton);
        backArrowButton = findViewById(R.id.back_arrow);
        backArrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Setup the downloader
        g.a_2 configBuilder = new g.a_2(this);
        configBuilder.b(3);
        downloader = f_2.a.a(configBuilder.a());
        // Handed this activity at once so its callbacks reach the flags above.
        downloader.a(this);

        repostButton = findViewById(R.id.video_player_repost_btn);
        // Both buttons share onClick, which tells them apart by view id.
        repostButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);


        Intent intentThatStartedThisActivity = getIntent();

        // Only type mp4 sets up playback; any other value closes the activity.
        if (intentThatStartedThisActivity.getStringExtra("type").equals("mp4")) {
            videoUrl = intentThatStartedThisActivity.getStringExtra("url");
            intentThatStartedThisActivity.getStringExtra("thumbUrl");
            thumbnailUrl = intentThatStartedThisActivity.getStringExtra("thumbnailUrl");
            fullname = intentThatStartedThisActivity.getStringExtra("fullname");
            mediaPk = intentThatStartedThisActivity.getStringExtra("media_pk");
            username = intentThatStartedThisActivity.getStringExtra("username");
            initPlayer();


            // A failure here, such as Uri.parse throwing on a null url, is only logged, leaving
            // the activity open without playback.
            try {
                playVideo(Uri.parse(videoUrl));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("wrong intent arguments ");
            finish();
        }

    }

    @Override
    public void onDestroy() {
        // Frees the player's resources before the activity goes.
        if (player != null) player.release();
        super.onDestroy();
        // Detaching before close keeps downloader events from reaching this activity after it is
        // gone.
        downloader.removeListener(this);
        downloader.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onPause() {
        // Only clears play-when-ready; the player keeps its buffer and position, and onResume does
        // not restart playback.
        player.setPlayWhenReady(false);
        super.onPause();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the code checkPermissionsAndDownload asks with; the download starts only once
        // write is granted, and a denial does nothing, so a later tap asks again.
        if (requestCode == 123) {
            for (int i = 0; i < grantResults.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        startDownload();
                    }
                }
            }

        }
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    // player listener callbacks
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The spinner shows while buffering and hides once ready; idle and ended leave it
        // unchanged.
        switch (playbackState) {
            case 2: // buffering
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 4: // ended
                break;
            case 1: // idle
                break;
            case 3: // ready
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    public void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.main_adView);
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdSizes(com.google.android.gms.ads.AdSize.g);
        // The ad unit id comes from adConfig under admobBannerIdKey.
        adView.setAdUnitId(adConfig.readAdValue(AdsConfigStore.admobBannerIdKey));
        adContainer.addView(adView);
        adView.loadAd(new PublisherAdRequest.Builder().build());
    }

    @Override
    public void onClick(View view) {
        // Repost example: a first tap with nothing downloaded starts a download and leaves
        // shareRequested true, so Q shares on completion. A tap during that download starts
        // nothing and relies on the same share. A tap after completion shares at once.
        switch (view.getId()) {
            case R.id.video_player_repost_btn:
                // Set before the checks so a share still happens if the download finishes later.
                shareRequested = true;
                if (downloadFinished) {
                    if (localFilePath != null) {
                        shareFile("video/*", localFilePath);
                    } else {
                        Toast.makeText(this, "str else", Toast.LENGTH_SHORT).show();
                        System.out.println("cant share from line 367");
                    }
                } else if (localFilePath == null) {
                    checkPermissionsAndDownload();
                }
                break;
            case R.id.video_activity_downloadButton:
                // A second tap during a running download (localFilePath is already set) starts
                // nothing new.
                if (alreadyDownloaded) {
                    Toast.makeText(this, "Already downloaded", Toast.LENGTH_SHORT).show();
                } else if (localFilePath == null) {
                    Toast.makeText(this, "Downloading Started", Toast.LENGTH_SHORT).show();
                    checkPermissionsAndDownload();
                }
                break;
        }
    }

    /**
     * Without write permission the download waits for onRequestPermissionsResult; with it, or
     * below API 23 where storage is granted at install, it starts at once.
     */
    public void checkPermissionsAndDownload() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);
                return;
            } else {
                startDownload();
                return;
            }
        } else {
            startDownload();
        }

    }

    public void startDownload() {
        // Set before enqueueing so further taps see a download in progress.
        localFilePath = buildVideoFilePath();
        downloadRequest = new w(videoUrl, localFilePath);
        downloadRequest.l(t.HIGH);
        downloadRequest.j(r.ALL);
        // The record is saved only after the downloader accepts the request; a rejection goes to
        // EnqueueFailurePrinter and saves nothing.
        downloader.b(downloadRequest,
                (u) enqueuedRequest ->
                        saveDownloadRecord(localFilePath, (w) enqueuedRequest), EnqueueFailurePrinter.instance);
    }

    public void saveDownloadRecord(String filePath, w downloadRequest) {
        System.out.println("request was successfully enqueued");
        // Same preference file and keys as SaveDownloadsTask in Story_HighlightsShowerAct, with
        // mediaPk as the key prefix.
        SharedPreferences pref = getSharedPreferences("save_story_0321", 0);
        Set<String> downloads = pref.getStringSet("downloads", null);
        SharedPreferences.Editor editor;
        // Null until something was saved; the first save starts a new set.
        if (downloads == null) {
            Set<String> set = new HashSet<String>();
            set.add(mediaPk);
            editor = pref.edit();
            editor.putStringSet("downloads", set);
            System.out.println("new item added to Downloads when otherDownloads = null");
            editor.putString(mediaPk + ":username", username);
            editor.putString(mediaPk + ":fullname", fullname);
            editor.putString(mediaPk + ":thumb_media_url", thumbnailUrl);
            // 2 marks a video, matching what Story_HighlightsShowerAct stores for video items.
            editor.putInt(mediaPk + ":media_type", 2);
        } else {
            // the set returned by getStringSet must not be modified in place
            downloads = new HashSet<>(downloads);
            downloads.add(mediaPk);
            editor = pref.edit();
            editor.putStringSet("downloads", downloads);
            System.out.println("new item added to Downloads");
            editor.putString(mediaPk + ":username", username);
            editor.putString(mediaPk + ":fullname", fullname);
            editor.putString(mediaPk + ":thumb_media_url", thumbnailUrl);
            editor.putInt(mediaPk + ":media_type", 2);
        }
        // Written in both branches; downloading the same mediaPk again overwrites the earlier path
        // and details.
        editor.putString(mediaPk + ":filePath", filePath);
        editor.apply();
    }

    /**
     * Uses Pictures rather than the Downloads folder used by Story_HighlightsShowerAct. The name
     * is "Video-" plus a random UUID, e.g. .../Pictures/story_saved/Video-<uuid>.mp4.
     */
    public String buildVideoFilePath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File directory = new File(path + "/" + "story_saved");
        // mkdirs returns false for an existing folder; the result is ignored, so the folder is
        // simply reused.
        directory.mkdirs();
        String imageName = "Video" + "-" + UUID.randomUUID() + ".mp4";
        File file = new File(directory.getPath() + "/" + imageName);
        System.out.println(file.getPath());
        return file.getPath();
    }
}
