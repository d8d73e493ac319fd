/*
 * Shows the terms screen with a localized title and the keyboard kept hidden, and closes it with a
 * slide-to-the-right transition when back is pressed.
 */
package com.brivolio.clientapp.Screens;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivolio.clientapp.R;

//******************************************************************************
//**  TermsActivity
//******************************************************************************
public class TermsActivity extends BaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        //Set initial strings
        SetInitialStrings();
        
        // Stops the keyboard from opening on its own when the screen appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    
	/**
	 * Closes the screen and plays the slide-to-the-right transition.
	 */
	public void button_back_onClick(View view) {
    	
		finish();
	
		overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
	}
	
    
    private void SetInitialStrings() {
    	
    	TextView descriptionText = (TextView)findViewById(R.id.text_view_screen_title);
    	// The title comes from mResMng, using the resource id together with its key name.
    	descriptionText.setText(mResMng.GetString(R.string.screen_terms_title, "screen_terms_title"));	
    }    
}
