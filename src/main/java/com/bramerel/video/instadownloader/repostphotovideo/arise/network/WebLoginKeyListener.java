/*
 * Maps the back key in the login WebView to page history. When the WebView can go back, the
 * key-down shows a short toast and steps back, and the whole key press is consumed.
 */
package com.bramerel.video.instadownloader.repostphotovideo.arise.network;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.bramerel.video.instadownloader.repostphotovideo.arise.activites.WebInstaLoginAct;

public class WebLoginKeyListener implements View.OnKeyListener {

    WebInstaLoginAct activity;
    public WebLoginKeyListener(WebInstaLoginAct act){
        activity = act;
    }
   // Key code 4 is the back key
   @Override
   @SuppressLint("WrongConstant")
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Other keys, or back with no history, return false so the key falls through to the
        // default handling.
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_BACK || !activity.webView.canGoBack()) {
            return false;
        }
        // Only the key-down goes back; its key-up is consumed with it.
        if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return true;
        }
        Toast.makeText(activity, "going back", 0).show();
        activity.webView.goBack();
        return true;
    }
}
