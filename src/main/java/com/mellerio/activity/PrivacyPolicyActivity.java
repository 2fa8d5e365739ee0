/*
 * Shows the privacy policy page bundled in the app's assets inside a WebView, and closes the
 * screen when Back is pressed.
 */
package com.mellerio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import darezhikomusic.mp3.mp3musicplayer.R;

public class PrivacyPolicyActivity extends Activity {

    WebView wvPrivacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy_activity);
        wvPrivacy = (WebView) findViewById(R.id.wv_privacy);
        wvPrivacy.loadUrl("file:///android_asset/Privacy_Policy.htm");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
