/*
 * Shows an about page in a WebView. The server URL is built from the app's name, version and
 * selected language code, plus a company id when that data is loaded.
 */
package com.brivolio.clientapp.Screens;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Utils;
import com.brivolio.clientapp.WLRestaurantMng;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setInitialStrings();
        WebView webView = (WebView) findViewById(R.id.web_view_about);
        WLRestaurantMng wlRestaurantMng=WLRestaurantMng.getInstance(this);
        // Sent unencoded only if encoding throws; Java always supports UTF-8, so the catch is not
        // expected to run.
        String appName="Ordering Mobile Software";
        try {
            appName= URLEncoder.encode(Utils.GetApplicationName(this),"UTF-8");
        } catch (UnsupportedEncodingException e) {

        }
        // The app name is URL-encoded because it can contain spaces or symbols; version and
        // language code are appended as they are.
        String url= Utils.getApiRadix()+"clientapp/about/?app_name="+appName+"&app_version="+Utils.GetAppVersion(this)+"&language_code="+ResourceMng.getInstance(this).GetSelectedLanguageCode();
        // company_id is added only when GetWLRestaurantsData returns data.
        if (wlRestaurantMng.GetWLRestaurantsData()!=null)
            url+="&company_id="+wlRestaurantMng.GetWLRestaurantsData().GetCompanyId();
        webView.loadUrl(url);
    }

    /**
     * Closes the screen with the slide-right transition pair.
     */
    public void onClickBack(View v){
        finish();
        overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
    }

    private void setInitialStrings(){
        TextView textView_screen_title=(TextView) findViewById(R.id.text_view_screen_title);
        textView_screen_title.setText(ResourceMng.getInstance(this).GetString(R.string.screen_about_title, "screen_about_title"));
    }
}
