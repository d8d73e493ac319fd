/*
 * Lists the language packs that the server offers so the user can pick one. onCreate shows a
 * spinning progress circle and starts a background thread. That thread sends a GET to the
 * translation endpoint, reads the JSON array, builds one LanguageView per entry and sorts them by
 * name. It then posts two tasks to the UI thread: the first adds the views to the container and
 * the second stops the spinner and hides the loading layout. The language whose code matches
 * ResourceMng's selected code is built as the selected one.
 */
package com.brivolio.clientapp.Screens;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.R;
import com.brivolio.clientapp.RequestMethod;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.RestClient;
import com.brivolio.clientapp.Utils;
import com.brivolio.clientapp.Views.LanguageView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LanguagesActivity extends BaseActivity {

	/**
	 * Initialised to zero and not read or written anywhere else in this class.
	 */
	int mScrollViewBottom = 0;
	
	/**
	 * Orders languages by name with String.compareTo, which compares characters one by one and is
	 * case-sensitive, so "Zulu" sorts before "español" because uppercase letters come before
	 * lowercase ones.
	 */
	Comparator<LanguageView> mLanguageComparator = new Comparator<LanguageView>() {	
		@Override
		public int compare(LanguageView lhs, LanguageView rhs) {
			return lhs.GetName().compareTo(rhs.GetName());
		}
	};
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_languages);

        //Set initial strings
        SetInitialStrings();

        //Get a reference to the layout that will hold the languages
        final LinearLayout languageContainerLayout = (LinearLayout)findViewById(R.id.layout_language_container);
        // Clears the container so that it holds only the views the download thread adds later.
        languageContainerLayout.removeAllViews();

        final ImageView progressCircleImageView = (ImageView)findViewById(R.id.image_view_languages_progress_circle);
        final LinearLayout loadingLayout = (LinearLayout)findViewById(R.id.layout_loading_languages);
        
        //Animate fixed progress circle
        Animation progressAnimation = AnimationUtils.loadAnimation(this, R.anim.progress_indeterminate_anim);
        // Without INFINITE the circle would spin once and stop while the request is still running.
        progressAnimation.setRepeatCount(Animation.INFINITE);
        progressCircleImageView.startAnimation(progressAnimation);        	
        
		// The network call runs off the UI thread, and every view change inside it is posted back
		// through runOnUiThread.
		Thread threadHttp = new Thread(new Runnable() {
        	public void run() {

        		// If the package lookup throws, the version keeps this fallback value.
        		String deviceVersion = "0.0.0.0";
        		try {
					deviceVersion = getPackageManager()
					                .getPackageInfo(getPackageName(), 0).versionName;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}       		
        		
        		String url = Utils.getApiRadix() + "translation/language_pack/";
            	RestClient client = new RestClient(LanguagesActivity.this);
            	client.AddParam("app", "brivolio_android");
            	client.SetUrl(url);
            	try {
					// A failure here is only printed, and the response-code check below decides
					// whether anything is shown.
					client.Execute(RequestMethod.GET);
				} catch (Exception e) {
					e.printStackTrace();
				}
            	
            	final ArrayList<LanguageView> languageViewArray = new ArrayList<LanguageView>();
            	// When the status is not 200, the list stays empty and neither UI task is posted.
            	if (client.getResponseCode() == 200) {
            		
            		ResourceMng resMng = ResourceMng.getInstance(LanguagesActivity.this);
            		
        			//Parse the response into a JsonArray
           			Gson gson = new Gson();
           			JsonArray languagesArray = gson.fromJson(client.getResponse(), JsonArray.class);
           			for (int i=0; i<languagesArray.size(); i++) {
           				
           				JsonObject languageObject = languagesArray.get(i).getAsJsonObject();
           				
           				// Each array element must be an object with language_code, name, id,
           				// app_version and url fields, read as strings except id, which is read as
           				// an int.
           				String languageCode = languageObject.get("language_code").getAsString();
           				String name = languageObject.get("name").getAsString();
           				int id = languageObject.get("id").getAsInt();
           				String appVersionStr = languageObject.get("app_version").getAsString();
           				String urlLanguagePack = languageObject.get("url").getAsString();
           				
           				Boolean isSelected = false;
           				// Exactly the entry whose code equals the stored selected code is marked,
           				// so at most one view is selected unless the server repeats a code.
           				if (resMng.GetSelectedLanguageCode().contentEquals(languageCode)) {
           					isSelected = true;
           				}
           				LanguageView languageView = new LanguageView(LanguagesActivity.this, languageCode, name, id, appVersionStr, urlLanguagePack, isSelected);
           				languageViewArray.add(languageView);
           			}
           			
           			// Sorting happens on the worker thread before the list is handed to the UI
           			// thread.
           			Collections.sort(languageViewArray, mLanguageComparator);

        			// Both tasks go to the main thread's queue in this order, so the languages are
        			// added before the loading indicator disappears.
        			runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        	for (LanguageView languageView : languageViewArray) {
                    			languageContainerLayout.addView(languageView);
                        	}
                        }
                    });        			
           			
        			
        			runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	
                        	progressCircleImageView.clearAnimation();
                        	loadingLayout.setVisibility(View.GONE);
                        }
                    });        			
            	}
        	}
        });
        
        threadHttp.start();         

    }
    
    /**
     * Takes the labels from mResMng, passing both the resource id and its key name.
     */
    private void SetInitialStrings() {
    	
    	TextView textViewScreenTitle = (TextView)findViewById(R.id.text_view_screen_title);
    	TextView loadLang = (TextView)findViewById(R.id.text_view_load_languages);
    	
    	textViewScreenTitle.setText(mResMng.GetString(R.string.left_drawer_menu_languages, "left_drawer_menu_languages"));	
    	loadLang.setText(mResMng.GetString(R.string.screen_languages_loading_available, "screen_languages_loading_available"));
    }    
   
    /**
     * Closes the screen and plays the slide-to-the-right transition.
     */
    public void button_back_onClick(View view) {
    	finish();
	
		overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
	}
}
