/*
 * Grid screen of the user's saved downloads, with open, share and delete actions. loadDownloads
 * rebuilds one UserSummary per timestamp key found in the "downloads" string set of the
 * "save_story_0321" preferences, reading the other fields from keys prefixed with that timestamp.
 * showItemOptions records the chosen item and opens a dialog whose three buttons route through
 * onClick to openFile, shareSelected or deleteDownload, after which the dialog closes. Files are
 * handed to other apps as content URIs from the FileProvider authority "<package>.provider".
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.bramerel.video.instadownloader.repostphotovideo.arise.R;
import com.bramerel.video.instadownloader.repostphotovideo.arise.AdsConfigStore;
import com.bramerel.video.instadownloader.repostphotovideo.arise.adapters.DownloadsAdapter;
import com.bramerel.video.instadownloader.repostphotovideo.arise.network.UserSummary;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadAct extends AppCompatActivity implements View.OnClickListener {


    public DownloadsAdapter adapter;
    /**
     * Backing list handed to the adapter; deleteDownload removes from it and then notifies the
     * adapter.
     */
    public List<UserSummary> items;
    public RecyclerView recyclerView;
    /**
     * Assigned in loadDownloads, so deleteDownload depends on loadDownloads having run during
     * onCreate.
     */
    public SharedPreferences prefs;
    /**
     * Item the dialog's buttons act on, set by showItemOptions; each action does nothing while it
     * is null.
     */
    public UserSummary selectedItem;
    public AlertDialog dialog;
    AdsConfigStore adsStore;
    /**
     * The share intents pass the file as a FileProvider content URI. getUriForFile throws
     * IllegalArgumentException when the path lies outside the paths the provider is configured to
     * serve.
     */
    private void shareImage(String filePath) {
        File imagefile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri apkUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", imagefile);
        intent.putExtra(Intent.EXTRA_STREAM, apkUri);
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    private void shareVideo(String filePath) {
        File imagefile = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        Uri apkUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", imagefile);
        intent.putExtra(Intent.EXTRA_STREAM, apkUri);
        startActivity(Intent.createChooser(intent, "Share to"));
    }

    public void initializeDialog(View itemView) {
        // All three buttons share this activity as their listener; onClick tells them apart by
        // view id.
        itemView.findViewById(R.id.file_open).setOnClickListener(this);
        itemView.findViewById(R.id.file_share).setOnClickListener(this);
        itemView.findViewById(R.id.file_delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.file_delete:
                deleteDownload();
                break;
            case R.id.file_open:
                openFile();
                break;
            case R.id.file_share:
                shareSelected();
                break;
            default:
                break;
        }
        // Runs after every click routed here, including ids not listed, so the dialog closes after
        // any option.
        this.dialog.dismiss();
    }


    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        // Created before loadBannerAd, which reads the banner unit ID from it.
        adsStore = new AdsConfigStore(DownloadAct.this);
        this.loadBannerAd();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Downloads");
        } else {
            System.out.println("no action bar");
        }
        this.items = new ArrayList<>();
        // Fills items before the adapter is created with that list.
        loadDownloads();
        getIntent().getStringExtra("userid");
        this.adapter = new DownloadsAdapter(this.items, this);
        this.recyclerView = findViewById(R.id.downloads_activity_recyclerview);
        // Three columns, orientation 1 (vertical), not reversed.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3, 1, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    public void loadBannerAd() {
        LinearLayout adContainer = findViewById(R.id.main_adView);
        PublisherAdView adView = new PublisherAdView(this);
        adView.setAdSizes(com.google.android.gms.ads.AdSize.g);
        // If no banner ID has been saved, readAdValue returns "NO" and that string becomes the
        // unit ID.
        adView.setAdUnitId(adsStore.readAdValue(AdsConfigStore.admobBannerIdKey));
        adContainer.addView(adView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @SuppressLint("WrongConstant")
    public void deleteDownload() {
        if (this.selectedItem != null) {
            Set<String> temp = this.prefs.getStringSet("downloads", null);
            if (temp != null) {
                // the set returned by getStringSet must not be modified in place
                temp = new HashSet<>(temp);
                // Only the timestamp leaves the set; the "<timestamp>:..." keys and the file on
                // disk stay as they are.
                temp.remove(this.selectedItem.timeAgo);
                this.prefs.edit().putStringSet("downloads", temp).apply();
                this.items.remove(this.selectedItem);
                // Duration 1 is Toast.LENGTH_LONG; the message shows the file path, which is kept
                // in the item's userId field.
                Toast.makeText(this, "File" + this.selectedItem.userId + " deleted successfully", 1).show();
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    public void loadDownloads() {
        this.prefs = getSharedPreferences("save_story_0321", 0);
        Set<String> temp = this.prefs.getStringSet("downloads", null);
        if (temp != null) {
            // String sets have no defined order, so the grid order can differ between launches.
            for (String timeStamp : temp) {
                UserSummary item = new UserSummary();
                // Field mapping as stored: timeAgo holds the timestamp key, takenAt the username,
                // userName the full name, profilePicUrl the thumbnail URL, mediaType the media
                // type (-1 if absent) and userId the file path.
                item.timeAgo = timeStamp;
                item.takenAt = this.prefs.getString(timeStamp + ":username", "");
                item.userName = this.prefs.getString(timeStamp + ":fullname", "");
                item.profilePicUrl = this.prefs.getString(timeStamp + ":thumb_media_url", "");
                item.mediaType = this.prefs.getInt(timeStamp + ":media_type", -1);
                item.userId = this.prefs.getString(timeStamp + ":filePath", "");
                this.items.add(item);
            }
            return;
        }
        System.out.println("there are currently no downloads...");
    }

    @SuppressLint("WrongConstant")
    public void openFile() {
        if (this.selectedItem != null) {
            String filePath = this.selectedItem.userId;
            System.out.println(filePath);
            String app1 = getPackageName() + ".provider";
            Uri imageUri;
            Intent intent;
            // Media type 1 is treated as an image, and any other value, including -1, as a video.
            if (this.selectedItem.mediaType == 1) {
                File imagefile = new File(filePath);
                if (imagefile.exists()) {
                    System.out.println("file  exist");
                } else {
                    System.out.println("file doesnt exist");
                }
                // In the image branch the viewer is started even when the file is missing; the
                // video branch below returns early instead.
                imageUri= FileProvider.getUriForFile(this,app1,imagefile);
                intent=new Intent(Intent.ACTION_VIEW);
                // Grants the receiving viewer read access to the content URI for this intent only.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(imageUri,"image/*");
                // startActivity throws ActivityNotFoundException when no app handles the type; the
                // catch logs it and leaves the screen as it is.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                File imagefile = new File(filePath);
                if(!imagefile.exists()) {
                    System.out.println("file doesnt exist");
                    return;
                }
                System.out.println("file  exist");
                imageUri = FileProvider.getUriForFile(this, app1,imagefile);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(imageUri,"video/*");
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }

    public void shareSelected() {
        if (this.selectedItem != null) {
            String filePath = this.selectedItem.userId;
            System.out.println(filePath);
            System.out.println(filePath);
            if (this.selectedItem.mediaType == 1) {
                shareImage(filePath);
            } else {
                shareVideo(filePath);
            }
        }
    }

    public void showOptionsDialog() {
        // Inflating against the content view with attachToRoot false gives the layout its
        // parameters without adding it there; the dialog then hosts it.
        View itemView = LayoutInflater.from(this).inflate(R.layout.downloads_user_dialog, (ViewGroup) findViewById(android.R.id.content), false);
        initializeDialog(itemView);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(itemView);
        this.dialog = builder.create();
        // Color 0 is fully transparent, so only the inflated layout's own background shows.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.dialog.show();
    }

    public void showItemOptions(UserSummary item) {
        // Must be set before the dialog opens, since the button handlers read it.
        this.selectedItem = item;
        showOptionsDialog();
    }
}
