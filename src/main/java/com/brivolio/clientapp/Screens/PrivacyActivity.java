/*
 * Shows the privacy policy. It loads the server's legal page, with the type=privacy query, into a
 * WebView that has JavaScript on and text scaled down, under a localized title.
 */
package com.brivolio.clientapp.Screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Utils;

public class PrivacyActivity extends BaseActivity {

    /**
     * The lint annotation silences the warning that enabling JavaScript in a WebView triggers.
     */
    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        setInitialStrings();
        
        WebView webView = (WebView)findViewById(R.id.web_view_privacy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Draws the page text at 70 percent of its normal size.
        webSettings.setTextZoom(70);
        // The address is the API base from Utils followed by the legal path, so the page comes
        // from the same server as the app's API calls.
        webView.loadUrl(Utils.getApiRadix() + "legal/?type=privacy");
    }

    /**
     * Closes the screen and plays the slide-to-the-right transition.
     */
    public void onClickBack(View view) {
    	
    	finish();
    	
    	overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
    }

    private void setInitialStrings() {
    	
    	// Reads the title through the ResourceMng singleton rather than the inherited mResMng used
    	// by the other screens.
    	ResourceMng resMng = ResourceMng.getInstance(this);
    	
    	((TextView)findViewById(R.id.text_view_screen_title)).setText(resMng.GetString(R.string.screen_privacy_title, "screen_privacy_title"));    	 	
    }    
}
