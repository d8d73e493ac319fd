/*
 * Draws one row of a language list: the language name plus a check mark when the row is the
 * current choice. A tap swaps the check mark for a spinner and downloads the language resource
 * file from mLangUrl on a new thread. On HTTP 200 it stores the selection details and the
 * downloaded file through ResourceMng and finishes the hosting Activity. The context must
 * therefore be an Activity.
 */
package com.brivolio.clientapp.Views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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

public class LanguageView extends LinearLayout {

	// The Context of the activity
	private Context mContext = null;
	
	// The Language information
    private String mCode;
    /**
     * These values are kept only to be passed to ResourceMng.SaveSelectedLanguage after a
     * successful download.
     */
    String mName, mLangUrl, mVersion;
    int mId;
	
	/**
	 * checked only sets the starting state of the check mark; the failure path of the click
	 * handler reads it again to restore that state.
	 */
	public LanguageView(Context context, String code, String name, int id, String version, String langUrl, Boolean checked) {
		super(context);
		
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.language_view, this);

        // Keeps context
        mContext = context;

        mCode = code;
        mName = name;
        mId = id;
        mVersion = version;
        mLangUrl = langUrl;
        
        
        TextView nameTextView = (TextView)findViewById(R.id.text_view_name);

        // Sets name
        nameTextView.setText(name);
        
        final ImageView progressImageView = (ImageView)findViewById(R.id.image_view_progress);
        final ImageView checkedImageView = (ImageView)findViewById(R.id.image_view_checked);
          
        // The spinner stays hidden until the row is tapped.
        progressImageView.setVisibility(View.GONE);
        if (checked)
        	checkedImageView.setVisibility(View.VISIBLE);
        else
        	checkedImageView.setVisibility(View.GONE);
        
		// Every tap starts a new download thread.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
		        Animation runProgress = AnimationUtils.loadAnimation(mContext, R.anim.progress_indeterminate_anim);
		        runProgress.setRepeatCount(Animation.INFINITE);
		        progressImageView.startAnimation(runProgress);
		        progressImageView.setVisibility(View.VISIBLE);
		        checkedImageView.setVisibility(View.GONE);
		        
		        // Downloads the resource file for this language
		        new Thread(new Runnable() {
					
					@Override
					public void run() {
						final RestClient rc = new RestClient(mContext);
				        rc.SetUrl(mLangUrl);
				        
				        try {
							// An exception here is only printed, so the response-code check below
							// decides the outcome.
							rc.Execute(RequestMethod.GET);
						} catch (Exception e) {
							e.printStackTrace();
						}
				        
				        // The language is saved only on a 200 reply; on failure the spinner stops, the
				        // check mark shows as before and the activity stays open.
				        if (rc.getResponseCode() == 200) {
				        	
				        	ResourceMng resourceMng = ResourceMng.getInstance(mContext);

				        	// The selected-language details are saved before the resource file
				        	// itself.
				        	resourceMng.SaveSelectedLanguage(mCode, mName, mId, mVersion, mLangUrl);
				        	
				        	// Saves the downloaded resource file for the selected language
				        	resourceMng.SaveLanguage(mCode, rc.getResponse());
				        	
				        	((Activity)mContext).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
					        		// Only the animation is stopped here; finishing the activity
					        		// closes the list anyway.
					        		progressImageView.clearAnimation();
					        		
								}
							});
				        	
		        			((Activity)mContext).finish();				        	
				        } else {
				        	((Activity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progressImageView.clearAnimation();
									progressImageView.setVisibility(View.GONE);
									checkedImageView.setVisibility(checked ? View.VISIBLE : View.GONE);
								}
							});
				        }
						
					}
				}).start();
		        
			}
		});
		
	}

	/**
	 * Returns the display name given at construction.
	 */
	public String GetName() {
		return mName;
	}
	
}
