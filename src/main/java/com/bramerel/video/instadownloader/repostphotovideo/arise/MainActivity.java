/*
 * Start screen: tapping the relativeLayout2 view opens WebInstaLoginAct and finishes this
 * activity.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    private RelativeLayout startLayout;

    @Override
    public void onClick(View view) {
       if (view.getId()==R.id.relativeLayout2){
           startActivity(new Intent(MainActivity.this, WebInstaLoginAct.class));
           // Finishing after starting the login screen removes this screen from the back stack, so
           // Back from login does not return here.
           this.closeActivity();
       }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The click listener is the activity itself; onClick filters by view id.
        startLayout = findViewById(R.id.relativeLayout2);
        startLayout.setOnClickListener(this);

    }


    public void closeActivity(){
        this.finish();
    }
}
