/*
 * Shows one image passed in by intent and lets the user save it under the public
 * Pictures/story_saved folder or share it. A save tap runs onClick, then startDownload (runtime
 * permission), then downloadFile. downloadFile builds a w request for imageUrl at a fresh path and
 * hands it to downloader, with a callback that records the media in the "save_story_0321"
 * preferences. The downloading and downloaded flags are shared between onClick and the m overrides
 * Q and c, and those overrides reset them. Sharing uses the saved file once downloaded is set;
 * before that, Picasso fetches the bitmap and a PNG copy is shared.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import c.c.a.e_2;
import c.c.a.f_2;
import c.c.a.g;
import c.c.a.m;
import c.c.a.r;
import c.c.a.t;
import c.c.a.w;
import c.c.b.c_2;
import c.c.b.u;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.bramerel.video.instadownloader.repostphotovideo.arise.AdsConfigStore;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.EnqueueErrorLoggerThree;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class ImageShowerAct extends AppCompatActivity implements m, View.OnClickListener {

    ImageView imageView;
    RelativeLayout downloadButton;
    public RelativeLayout repostButton;
    RelativeLayout backArrow;
    public String imageUrl;
    public String thumbnailUrl;
    public String mediaPk;
    public String username;
    public String fullName;

    /**
     * Path of the latest save, assigned in downloadFile before the request is handed off; the
     * repost tap and the saveDownloadInfo callback read it, and it stays null until the first
     * save.
     */
    public String filePath;


    /**
     * Set only in Q; once true, a save tap only toasts and a repost tap shares filePath instead of
     * fetching the image again.
     */
    public boolean downloaded = false;
    public boolean forRepost = false;

    /**
     * True from a save tap until Q, c or a refused write permission clears it; while it is true,
     * further save taps start nothing.
     */
    public boolean downloading = false;
    public boolean repostPending = false;

    // Picasso keeps its target only weakly, so the share target is held here until it is called
    Target shareTarget;

    AdsConfigStore adHelper;

    /**
     * Latest request built by downloadFile; z compares its id with the task it is given.
     */
    w downloadRequest;
    private f_2 downloader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().hide();
        setContentView(R.layout.activity_image_shower);

        adHelper = new AdsConfigStore(this);

        loadAd();

        getSharedPreferences("ads-pref", MODE_PRIVATE);


        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Story Saver");
        } else {
            System.out.println("no action bar");
        }

        Intent intent = getIntent();

        imageView = (ImageView) findViewById(R.id.image_shower_imageView);
        downloadButton = (RelativeLayout) findViewById(R.id.image_shower_downloadButton);
        repostButton = (RelativeLayout) findViewById(R.id.image_shower_repost_btn);


        backArrow = (RelativeLayout) findViewById(R.id.back_arrow);

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        repostButton.setOnClickListener(this);

        g.a_2 builder = new g.a_2(this);
        builder.b(3);
        final g config = builder.a();
        downloader = f_2.a.a(config);

        // Hands this activity, as an m, to the downloader; onDestroy removes it with
        // removeListener before closing the downloader.
        downloader.a(this);
        config.o().setEnabled(true);

        downloadButton.setOnClickListener(this);

        System.out.println("reachable code at line 36 ImageShowerActivity");

        // The intent must carry a "type" extra, and only "img" keeps the activity open; any other
        // value finishes it at once.
        if (intent.getStringExtra("type").equals("img")) {
            imageUrl = intent.getStringExtra("url");
            // imageUrl is read again later by downloadFile and shareImage, so it must be set
            // before either runs.
            com.bumptech.glide.Glide.with(this).load(imageUrl).into(imageView);

            thumbnailUrl = intent.getStringExtra("thumbnailUrl");

            fullName = intent.getStringExtra("fullname");

            mediaPk = intent.getStringExtra("media_pk");
            username = intent.getStringExtra("username");
        } else {
            Log.d("ImageShowerActivity", "onCreate: only image results accepted");
            finish();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the request code startDownload uses. That request asks for write and read access,
        // but only the write entry decides: granted runs downloadFile, refused clears downloading.
        if (requestCode == 123) {
            for (int i = 0; i < grantResults.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    // a refusal ends this save, so a later tap can ask again
                    downloading = false;
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed before close so no callback reaches a destroyed activity.
        downloader.removeListener(this);
        downloader.close();
    }

    @Override
    public void B(c.c.a.a_2 task) {
        System.out.println("request was deleted");
    }

    @Override
    public void F(c.c.a.a_2 task) {
        System.out.println("the request was paused ");
    }

    @Override
    public void N(c.c.a.a_2 task) {

    }

    @Override
    @SuppressLint("WrongConstant")
    public void Q(c.c.a.a_2 task) {

        System.out.println("request was successfully completed ");
        // forRepost picks the outcome: share the finished file through the chooser, or toast where
        // it was saved.
        if (forRepost) {
            shareFile(task.getFile());
            System.out.println("onCompleted for repost");
        } else {
            System.out.println("this is also getting called");
            getApplicationContext();
            Toast.makeText(this, "download completed file saved in" + task.getFile(), Toast.LENGTH_SHORT).show();

        }
        // Marks the image as saved so later taps reuse filePath; forRepost is cleared so the next
        // completion toasts unless it is set again.
        downloaded = true;
        forRepost = false;
        if (repostPending)
            repostPending = false;
        if (downloading)
            downloading = false;

    }


    @Override
    public void S(c.c.a.a_2 task, boolean noNetworkConnection) {

    }


    @Override
    @SuppressLint("WrongConstant")
    public void a(c.c.a.a_2 task, List<? extends c_2> blocks, int totalBlocks) {
        System.out.println("the request download has been started ");
        if (forRepost) {
            System.out.println("351 download started");

        }
    }

    @Override
    public void b(c.c.a.a_2 task, long etaInMilliSeconds, long downloadedBytesPerSecond) {

    }

    @Override
    public void c(c.c.a.a_2 task, e_2 error, Throwable throwable) {
        // downloaded stays false here, so the next save tap goes through startDownload again.
        System.out.println("there was an error " + error.g().getMessage());
        // the save ended without a file, so a later tap can start it again
        downloading = false;
        Toast.makeText(this, "Download failed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void z(c.c.a.a_2 task) {

        if (downloadRequest != null) {
            // Logs only when the task is the latest request and the save is not for sharing.
            if (downloadRequest.getId() == task.getId() && !forRepost) {

                System.out.println("request was successfully addedd ");
            }
        }

    }

    @Override
    public void d(c.c.a.a_2 task, c_2 block, int totalBlocks) {

    }


    @Override
    public void m(c.c.a.a_2 task) {
        System.out.println("request was successfully cancelled ");
    }

    @Override
    public void y(c.c.a.a_2 task) {

    }

    public void loadAd() {

        // load ads here
        LinearLayout mainAdView = (LinearLayout) findViewById(R.id.main_adView);
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdSizes(com.google.android.gms.ads.AdSize.g);
        // The banner unit id is read from AdsConfigStore under admobBannerIdKey, so each build can
        // use its own stored id.
        adView.setAdUnitId(adHelper.readAdValue(AdsConfigStore.admobBannerIdKey));
        mainAdView.addView(adView);

        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_shower_downloadButton:

                System.out.println("file download request");
                // Three cases: not downloading starts a save; downloading and downloaded toasts;
                // downloading but not yet downloaded means a save is still running, so the tap
                // does nothing.
                if (downloading) {
                    // means download has already been requested
                    if (downloaded) {
                        // means the download request has successfully completed
                        // tell the user that file is already downloaded
                        // the file path is in filePath variable
                        Toast.makeText(this, "File is already downloaded", Toast.LENGTH_SHORT).show();

                    }
                    // if the download process is undergoing don't do anything
                } else {

                    Toast.makeText(this, "Downloading Started", Toast.LENGTH_SHORT).show();
                    // Set before startDownload so a second tap during the permission prompt or the
                    // transfer is ignored.
                    downloading = true;
                    startDownload();

                    //create a new download request and download the request
                }
                break;
            case R.id.image_shower_repost_btn:
                // Once saved, the file at filePath is shared; otherwise shareImage fetches the
                // image and shares a fresh PNG copy without saving to the gallery.
                if (downloaded) {
                    shareFile(filePath);
                } else {
                    shareImage();
                }
                break;

        }
    }

    @SuppressLint("WrongConstant")
    public void startDownload() {

        // runtime permission check on API 23 and above
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // ask for permission
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 123);

            } else {
                // we have permission
                downloadFile();
            }
        } else {
            // permission allowed on installation of application

            downloadFile();
        }
    }

    @SuppressLint("WrongConstant")
    public void downloadFile() {


        // If a save already finished, no new request is made; the else branch shares or toasts
        // instead.
        if (!downloaded) {
            String path = createFilePath();
            String url = imageUrl;
            // filePath is assigned before handing off the request because the callback below reads
            // the field, not the local path.
            filePath = path;


            downloadRequest = new w(url, path);
            downloadRequest.l(t.HIGH);
            downloadRequest.j(r.ALL);
            // When the anonymous u gets its response, saveDownloadInfo records it under mediaPk
            // with the current filePath; EnqueueErrorLoggerThree.INSTANCE is passed as the third
            // argument.
            downloader.b(
                    downloadRequest, new u() {
                        @Override
                        public final void a(Object response) {
                            saveDownloadInfo(filePath, (w) response);

                        }
                    },
                    EnqueueErrorLoggerThree.INSTANCE);
        } else {
            if (forRepost) {
                shareFile(filePath);
            } else {
                Toast.makeText(this, "File already downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * A null path does nothing. The URI comes from FileProvider with authority package name plus
     * ".provider", which must match a declared provider whose paths cover the file, or
     * getUriForFile throws.
     */
    private void shareFile(String filePath) {
        if (filePath != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            Uri content_uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath));
            intent.putExtra(Intent.EXTRA_STREAM, content_uri);
            startActivity(Intent.createChooser(intent, "Share to"));
        }
    }

    /**
     * Writes the bitmap as PNG into the app's own external Pictures folder, named by the current
     * time, e.g. share_image_1700000000000.png, and returns a FileProvider URI for it. The quality
     * value 90 has no effect on PNG. On IOException it returns null and the share intent carries
     * no stream.
     */
    public Uri saveBitmapToShare(Bitmap bitmap) {
        try {
            // Save to the app's external pictures directory
            File sharedImagesPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String fileName = "share_image_" + System.currentTimeMillis() + ".png"; // Maintain a valid extension
            File outputFile = new File(sharedImagesPath, fileName);
            FileOutputStream out = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();

            // Use FileProvider to get a URI
            return FileProvider.getUriForFile(this,
                    getPackageName() + ".provider",
                    outputFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void shareImage() {

        // Assigning shareTarget keeps the target reachable until Picasso calls back. If loading
        // fails, onBitmapFailed is empty, so nothing is shared and no message is shown.
        Picasso.get().load(imageUrl).into(shareTarget = new Target() {
            @Override
            public void onPrepareLoad(Drawable placeholder) {
                // Called before the image loading starts
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // Called if image loading fails
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                Uri imageUri = saveBitmapToShare(bitmap);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, "Share Image"));
            }
        });

    }


    /**
     * Records a saved image under its mediaPk. mediaPk joins the "downloads" set and keys the
     * per-item values, e.g. mediaPk "42" writes "42:username" and "42:filePath". media_type 1 is
     * stored for every item saved here. Saving the same mediaPk again leaves the set unchanged and
     * overwrites its values with the newest path. apply writes in the background.
     */
    public void saveDownloadInfo(String path, w request) {


        System.out.println("request was successfully enqueued");
        SharedPreferences mPrefs = getSharedPreferences("save_story_0321", MODE_PRIVATE);
        Set<String> otherDownloads = mPrefs.getStringSet("downloads", null);

        // Both branches write the same keys; they differ only in whether the set starts empty or
        // as a copy of the stored one.
        if (otherDownloads == null) {
            Set<String> newItem = new HashSet<>();
            newItem.add(mediaPk);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putStringSet("downloads", newItem);
            System.out.println("new item added to Downloads when otherDownloads = null");
            mEditor.putString(mediaPk + ":username", username);
            mEditor.putString(mediaPk + ":fullname", fullName);
            mEditor.putString(mediaPk + ":thumb_media_url", thumbnailUrl);
            mEditor.putInt(mediaPk + ":media_type", 1);
            mEditor.putString(mediaPk + ":filePath", path);
            mEditor.apply();
        } else {

            // the set returned by getStringSet must not be modified in place
            otherDownloads = new HashSet<>(otherDownloads);
            otherDownloads.add(mediaPk);
            SharedPreferences.Editor mEditor = mPrefs.edit();
            mEditor.putStringSet("downloads", otherDownloads);
            System.out.println("new item added to Downloads");
            mEditor.putString(mediaPk + ":username", username);
            mEditor.putString(mediaPk + ":fullname", fullName);
            mEditor.putString(mediaPk + ":thumb_media_url", thumbnailUrl);
            mEditor.putInt(mediaPk + ":media_type", 1);
            mEditor.putString(mediaPk + ":filePath", path);
            mEditor.apply();

        }

    }

    public String createFilePath() {

        // Files go under the shared Pictures directory in a story_saved folder. mkdirs returns
        // false when the folder already exists, and its result is not used.
        String ROOT_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();

        File dir = new File(ROOT_PATH + "/story_saved");

        dir.mkdirs();

        // A random UUID gives each save a new name, e.g. Image-<uuid>.jpg. When saving for
        // sharing, the prefix is Image-forrepost instead.
        String fname = (forRepost) ? "Image-forrepost" + UUID.randomUUID() + ".jpg" : "Image-" + UUID.randomUUID() + ".jpg";
        String filepath = dir.getPath() + "/" + fname;

        System.out.println(filepath);
        return filepath;

    }
}
