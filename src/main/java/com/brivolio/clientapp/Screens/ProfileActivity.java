/*
 * Edits the user's contact details: first name, last name, email and phone. onCreate sets the
 * labels, keeps the keyboard hidden, gives the save button a pressed look and fills the four
 * HintEditText fields from the PersonalData singleton. On save, the email is checked. If the check
 * fails, an animated error banner is shown. Otherwise the values are written back into
 * PersonalData, the inherited syncDeviceStorageToWeb is called and the screen closes. Both the
 * back and save handlers hide the keyboard first, using the first-name field's window token.
 */
package com.brivolio.clientapp.Screens;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivolio.clientapp.PersonalData;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.Views.HintEditText;

import java.util.ArrayList;

//******************************************************************************
//**  ProfileActivity
//******************************************************************************
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        //Set initial strings
        SetInitialStrings();
        
        // Keeps the keyboard closed when the screen opens, so it appears only when the user taps a
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        //Load template button styles
        final LinearLayout saveLayout = (LinearLayout)findViewById(R.id.layout_profile_save);
        final TextView saveText = (TextView)findViewById(R.id.text_view_profile_save);      
        // Swaps the save layout's background on press and release to give a pressed effect.
        // ACTION_CANCEL also restores it, so a drag that leaves the button does not stay green.
        saveText.setOnTouchListener(new View.OnTouchListener() {            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getAction()) {
                
                case MotionEvent.ACTION_DOWN:
                	saveLayout.setBackgroundResource(R.drawable.button_shape_green_pressed);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                	saveLayout.setBackgroundResource(R.drawable.button_shape_checkout);
                	break;
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs after the background change.
                return false;
            }
         });
        
        //Configure profile data
        configureProfileData();
    }

    /**
     * Only delegates to the base class; neither override adds behaviour.
     */
    @Override
    protected void onResume() {
    	
    	//Call base
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	//Call base
    	super.onPause();
    }
    
    /**
     * Leaves without saving. Any typed changes are discarded because PersonalData is only written
     * in button_save_onClick.
     */
    public void button_back_onClick(View view) {
    	
    	HintEditText hintEditTextProfileFirstName = 
    			(HintEditText)findViewById(R.id.edit_text_profile_first_name);
    	
    	InputMethodManager imm = (InputMethodManager)getSystemService(
    		      Context.INPUT_METHOD_SERVICE);
    	// Any view in the window gives the token needed to close the keyboard; the first-name
    	// field is used here.
    	imm.hideSoftInputFromWindow(hintEditTextProfileFirstName.GetEditTextView().getWindowToken(), 0);
    	
		finish();
	}
    
    public void button_save_onClick(View view) {
    	
    	HintEditText hintEditTextProfileFirstName = 
    			(HintEditText)findViewById(R.id.edit_text_profile_first_name);
    	
    	InputMethodManager imm = (InputMethodManager)getSystemService(
    		      Context.INPUT_METHOD_SERVICE);
    	// Closes the keyboard before validation, so the error banner or the next screen is not
    	// covered by it.
    	imm.hideSoftInputFromWindow(hintEditTextProfileFirstName.GetEditTextView().getWindowToken(), 0);  	
    	
    	//Get a reference to all the fields. This might take some time
    	//so call it once and store the instances
    	HintEditText editFirstName = (HintEditText)findViewById(R.id.edit_text_profile_first_name);
    	HintEditText editLastName = (HintEditText)findViewById(R.id.edit_text_profile_last_name);
    	HintEditText editMail = (HintEditText)findViewById(R.id.edit_text_profile_email);
    	HintEditText editPhone = (HintEditText)findViewById(R.id.edit_text_profile_phone);
    	
    	//Store the user's input
    	String firstName = editFirstName.GetText().toString();
    	String lastName = editLastName.GetText().toString();
    	String mail = editMail.GetText().toString();
    	String phone = editPhone.GetText().toString();
    	
    	// Stays null when every check passes; a non-null value selects the error branch below.
    	String error = null;
    	
    	//An empty e-mail is allowed, otherwise it must contain '@' and '.'
    	if ((!mail.isEmpty() 
    			&& (!mail.contains("@") 
    			|| (!mail.contains("."))))) {
    		
    		error =  mResMng.GetString(R.string.screen_profile_invalid_email, "screen_profile_invalid_email");
    		// Moves focus to the email field so the user lands on the value that needs correcting.
    		editMail.requestFocus();
    	}
    	
    	if (error != null) {
    		
    		//Set the error message to views
    		final LinearLayout messageLayout = (LinearLayout)findViewById(R.id.layout_profile_message);
    		((TextView)findViewById(R.id.text_view_profile_message)).setText(error);
	    	// Slides the banner in over 500 ms. REVERSE with one repeat then plays the same slide
	    	// backwards, so the banner leaves the way it came.
	    	final Animation inAnimation = AnimationUtils.loadAnimation(this, R.anim.in_from_above);
	    	inAnimation.setRepeatMode(Animation.REVERSE);
	    	inAnimation.setDuration(500);
	    	inAnimation.setRepeatCount(1);
	    	inAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					// Runs before the reverse pass and delays it by 2000 ms, so the message stays
					// readable before it slides away.
					inAnimation.setStartOffset(2000);
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
					// Hides the layout once the slide-out ends, so it does not stay visible after
					// the animation finishes.
					messageLayout.setVisibility(View.GONE);
				}
			});
	    	messageLayout.startAnimation(inAnimation);
	    	// Made visible at the same time the animation starts, so the slide-in is seen from its
	    	// first frame.
	    	messageLayout.setVisibility(View.VISIBLE);    		
    	} else {
    		
    		//Store the fields in personal data class
    		PersonalData personalDataMng = PersonalData.getInstance(this);

    		// Writes the fields straight into the singleton's public fields; they are not
    		// validated beyond the email rule above.
    		personalDataMng.mFirstName = firstName;
    		personalDataMng.mLastName = lastName;
    		personalDataMng.mEmail = mail;
    		personalDataMng.mPhone = phone;   
    		
    		//Sync personal data from device storage to the web server (user profile data)
        	syncDeviceStorageToWeb(null);
    		
    		finish();
        	
        	overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);    		
    	}
	}    
    
    /**
     * Prepares the four fields: localized hints, a shared scroll parent, a phone keyboard for the
     * phone field and the stored values as initial text.
     */
    private void configureProfileData() {
    	
    	//Get a reference to all the fields. This might take some time
    	//so call it once and store the instances
    	HintEditText editFirstName = (HintEditText)findViewById(R.id.edit_text_profile_first_name);
    	HintEditText editLastName = (HintEditText)findViewById(R.id.edit_text_profile_last_name);
    	HintEditText editMail = (HintEditText)findViewById(R.id.edit_text_profile_email);
    	HintEditText editPhone = (HintEditText)findViewById(R.id.edit_text_profile_phone);
    	
    	//Set hint on each HintEditText
    	editFirstName.SetHint(mResMng.GetString(R.string.screen_profile_first_name, "screen_profile_first_name"));
    	editLastName.SetHint(mResMng.GetString(R.string.screen_profile_last_name, "screen_profile_last_name"));
    	editMail.SetHint(mResMng.GetString(R.string.screen_profile_email, "screen_profile_email"));
    	editPhone.SetHint(mResMng.GetString(R.string.screen_profile_phone, "screen_profile_phone"));

    	ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view_main);
    	// Every field gets the same ScrollView, handed over through SetScrollViewParent.
    	editFirstName.SetScrollViewParent(scrollView); 
    	editLastName.SetScrollViewParent(scrollView); 
    	editMail.SetScrollViewParent(scrollView); 
    	editPhone.SetScrollViewParent(scrollView);     	
    	
    	// TYPE_CLASS_PHONE brings up the phone-number keypad for this field.
    	editPhone.GetEditTextView().setInputType(InputType.TYPE_CLASS_PHONE);
    	
    	//Get stored personal data
		PersonalData personalDataMng = PersonalData.getInstance(this);
    	//If personal data exists, display it
    	String firstName = personalDataMng.mFirstName;
    	String lastName = personalDataMng.mLastName;
    	String mail = personalDataMng.mEmail;
    	String phone = personalDataMng.mPhone;
    	// Holds four empty strings used as the text for any stored value that is empty.
    	ArrayList<String> fieldValues = new ArrayList<String>(4);
    	fieldValues.add(0, "");
    	fieldValues.add(1, "");
    	fieldValues.add(2, "");
    	fieldValues.add(3, "");
    	
    	// A field whose stored value is empty gets "" from fieldValues, so either branch leaves
    	// the field showing its stored value or nothing.
    	if (!firstName.isEmpty()) {
    		editFirstName.SetText(firstName);
    	} else {
    		editFirstName.SetText(fieldValues.get(0));
    	}
    	if (!lastName.isEmpty()) {
    		editLastName.SetText(lastName);
    	} else {
    		editLastName.SetText(fieldValues.get(1));
    	}
    	if (!mail.isEmpty()) {
    		editMail.SetText(mail);
    	} else {
    		editMail.SetText(fieldValues.get(2));
    	}
    	if (!phone.isEmpty()) {
    		editPhone.SetText(phone);
    	} else {
    		editPhone.SetText(fieldValues.get(3));
    	}
    }
    
    private void SetInitialStrings() {
    	
    	TextView descriptionText = (TextView)findViewById(R.id.text_view_screen_title);
    	TextView subtitleText = (TextView)findViewById(R.id.text_view_my_profile);
    	TextView errorText = (TextView)findViewById(R.id.text_view_profile_message);
    	TextView saveText = (TextView)findViewById(R.id.text_view_profile_save);
    	
    	descriptionText.setText(mResMng.GetString(R.string.screen_profile_my_contact_info, "screen_profile_my_contact_info"));	
    	subtitleText.setText(mResMng.GetString(R.string.screen_profile_my_profile, "screen_profile_my_profile"));	   
    	// The message view starts with the no-connection text; button_save_onClick replaces it
    	// with the validation error before showing it.
    	errorText.setText(mResMng.GetString(R.string.internet_issue_no_connection, "internet_issue_no_connection"));	       	
    	saveText.setText(mResMng.GetString(R.string.screen_profile_button_save, "screen_profile_button_save"));	
    }    
}
