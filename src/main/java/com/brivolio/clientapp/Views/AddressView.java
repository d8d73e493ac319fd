/*
 * Builds one card for a saved Address. The card shows the aggregated address, optional special
 * instructions and a map thumbnail, and it is sized from the display width. A tap on the address
 * area slides in an overlay of contextual actions, and a tap on the overlay slides it out again.
 * Select, edit and delete clicks are passed on to MyDelegate callbacks that the owner registers
 * with the setters. The context must be an Activity, because loadMap casts it to post the
 * thumbnail back to the UI thread.
 */
package com.brivolio.clientapp.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Utils;

public class AddressView extends LinearLayout {

	// The context
	private Context mContext = null;

	// Manager for localization strings
	private ResourceMng mResMng;

	// The address that this view represents
	private Address mAddress = null;

	// Dimensions
	private int mWidth = 0;
	/**
	 * Derived from mWidth by HEIGHT_RATIO; both sizes are also the pixel size requested for the
	 * map thumbnail.
	 */
	private int mHeight = 0;

	// Aspect Ratio
	public final float HEIGHT_RATIO = 0.52f;

	// Events 
    private MyDelegate mSelectAddressDelegate = null; 
    /**
     * Each delegate may stay null, and a click whose delegate is null is ignored.
     */
    private MyDelegate mDeleteAddressDelegate = null;
    private MyDelegate mEditAddressDelegate = null;
    private MyDelegate mActionsAreShownDelegate = null;
    
	/**
	 * Inflation must come first, since every findViewById below reads the inflated children.
	 * mAddress, mWidth and mHeight are set before populateViews, because that call and the map
	 * thread read them.
	 */
	public AddressView(Context context, Address address) {
		super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.address_view, this);

        // Keeps context
        mContext = context;

        // Keeps the address
        mAddress = address;
        
        // The resources manager
        mResMng = ResourceMng.getInstance(mContext);
        
        // Sets the localized strings
        SetInitialStrings();
        
        // Loads the fonts
		Typeface italicFont = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueItalic.ttf");

		TextView specialInstructionsTextView = (TextView)findViewById(R.id.text_view_address_special_instr);
		
		specialInstructionsTextView.setTypeface(italicFont);
        
        // Gets the device dimensions
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		
		display.getSize(size);
		mWidth = size.x;
		
		// A 1080 px wide display gives 1080 × 0.52 = 561.6, which is truncated to a height of 561.
		mHeight = (int)(mWidth * HEIGHT_RATIO);				

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
		
		setLayoutParams(params);
		
		LinearLayout viewActionsLayout = (LinearLayout)findViewById(R.id.layout_address_view_actions);
		LinearLayout selectLayout = (LinearLayout)findViewById(R.id.layout_select);
		LinearLayout editLayout = (LinearLayout)findViewById(R.id.layout_edit);
		LinearLayout deleteLayout = (LinearLayout)findViewById(R.id.layout_delete);
		LinearLayout actionsLayout = (LinearLayout)findViewById(R.id.layout_contextual_actions);
		RelativeLayout actionsParentLayout = (RelativeLayout)findViewById(R.id.layout_contextual_actions_parent);
		RelativeLayout addressActionsLayout = (RelativeLayout)findViewById(R.id.layout_address_edit_actions);
		
		// The overlay must start INVISIBLE and not GONE, because showContextualActions only acts
		// when the state is INVISIBLE.
		actionsParentLayout.setVisibility(View.INVISIBLE);

		addressActionsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showContextualActions();
			}
		});

		
		actionsParentLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				HideContextualActions();
			}
		});

		// Tapping the view-actions area and tapping the select button both fire the same select
		// delegate.
		viewActionsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
            	if (mSelectAddressDelegate != null)
            		mSelectAddressDelegate.Execute(null);				
			}
		});
		
		selectLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
            	if (mSelectAddressDelegate != null)
            		mSelectAddressDelegate.Execute(null);				
			}
		});
		
		editLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
            	if (mEditAddressDelegate != null)
            		mEditAddressDelegate.Execute(null);				
			}
		});
		deleteLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
            	if (mDeleteAddressDelegate != null)
            		mDeleteAddressDelegate.Execute(null);				
			}
		});
		
		populateViews();				
	}	
	
	/**
	 * Public so the owner can close this card's overlay from outside; it does nothing if the
	 * overlay is already hidden. Visibility changes first, and then the 200 ms out_to_below
	 * animation plays on it.
	 */
	public void HideContextualActions() {
		
		RelativeLayout actionsParentLayout = (RelativeLayout)findViewById(R.id.layout_contextual_actions_parent);

		if (actionsParentLayout.getVisibility() == View.VISIBLE) {
        	actionsParentLayout.setVisibility(View.INVISIBLE);
        
        	Animation a = AnimationUtils.loadAnimation(mContext, R.anim.out_to_below);

        	a.setDuration(200);

        	actionsParentLayout.startAnimation(a);       	
		}          
	}
	
	/**
	 * Opens the overlay with a 200 ms in_from_below animation, then calls mActionsAreShownDelegate
	 * with this view as the argument so the listener knows which card opened. It does nothing if
	 * the overlay is already showing.
	 */
	private void showContextualActions() {
		
		RelativeLayout actionsParentLayout = (RelativeLayout)findViewById(R.id.layout_contextual_actions_parent);

		if (actionsParentLayout.getVisibility() == View.INVISIBLE) {
        	actionsParentLayout.setVisibility(View.VISIBLE);
        	
        	Animation a = AnimationUtils.loadAnimation(mContext, R.anim.in_from_below);

        	a.setDuration(200);

        	actionsParentLayout.startAnimation(a);
        	
        	// Notifies our event
        	if (mActionsAreShownDelegate != null)
        		mActionsAreShownDelegate.Execute(this);
		}     			
	}

	/**
	 * Blank instructions, including ones that are only spaces, set the text view to GONE so it
	 * takes no room; otherwise the original untrimmed text is shown.
	 */
	private void populateViews() {
		
		// Gets the text views
		TextView addressDetailsTextView = (TextView)findViewById(R.id.text_view_address_details);
		TextView specialInstructionsTextView = (TextView)findViewById(R.id.text_view_address_special_instr);
	
		// Sets the corresponding text
		addressDetailsTextView.setText(mAddress.GetAggregatedAddress());
				
		// Sets the special instructions
		if (mAddress.GetSpecialInstructions().trim().isEmpty()) {
			
			// Hides the instructions text view because there is no information about this
			specialInstructionsTextView.setVisibility(View.GONE);
		} else {
			specialInstructionsTextView.setText(mAddress.GetSpecialInstructions());
			specialInstructionsTextView.setVisibility(View.VISIBLE);
		}		
		
		loadMap();
	}

	/**
	 * Hides the map and marker and runs an endlessly repeating spinner while the thumbnail is
	 * fetched off the UI thread. Once the fetch returns, it stops the spinner and shows the map
	 * image with the marker on top of it. Calling it again starts another fetch.
	 */
	public void loadMap() {
		
		final ImageView img = (ImageView)findViewById(R.id.image_view_map_address);
		final ImageView imgMarker = (ImageView)findViewById(R.id.image_view_map_marker);
        final ImageView circleProgress = (ImageView)findViewById(R.id.image_view_address_progress_circle);

        img.setVisibility(View.INVISIBLE);
        imgMarker.setVisibility(View.INVISIBLE);
        
        // Starts the progress spinner
		circleProgress.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.progress_indeterminate_anim);
        a.setRepeatCount(Animation.INFINITE);
    	circleProgress.startAnimation(a);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The thumbnail is requested at the card's own mWidth × mHeight, so the bitmap
				// matches the card's size.
				final Bitmap bmp = Utils.getGoogleMapThumbnail(
						mContext, 
						mAddress.GetLatitude(), 
						mAddress.GetLongitude(), 
						mWidth, 
						mHeight);
				
				((Activity)mContext).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {						
						circleProgress.clearAnimation();
						circleProgress.setVisibility(View.INVISIBLE);
						
						// The image and marker are shown after the fetch returns even if bmp is
						// null.
						img.setImageBitmap(bmp);
				        img.setVisibility(View.VISIBLE);
					    imgMarker.setVisibility(View.VISIBLE);						
					}
				});			
			}

		}).start();				
	}
	
	public Address GetAddress() {
		return mAddress;
	}
	
    public void SetSelectAddressDelegate(MyDelegate selectAddressDelegate) {
		mSelectAddressDelegate = selectAddressDelegate;
	}

    public void SetDeleteAddressDelegate(MyDelegate deleteAddressDelegate) {
		mDeleteAddressDelegate = deleteAddressDelegate;
	}
    
	public void SetEditAddressDelegate(MyDelegate editAddressDelegate) {
		mEditAddressDelegate = editAddressDelegate;
	}

	public void SetActionsAreShownDelegate(MyDelegate actionsAreShownDelegate) {
		mActionsAreShownDelegate = actionsAreShownDelegate;
	}

	// Private method that sets the initial localized strings
	private void SetInitialStrings() {

		// Each label is looked up through ResourceMng with both the resource id and its key name.
		TextView selectTextView = (TextView)findViewById(R.id.text_view_select);		
		selectTextView.setText(mResMng.GetString(R.string.screen_choose_address_select, "screen_choose_address_select"));

		TextView editTextView = (TextView)findViewById(R.id.text_view_edit);		
		editTextView.setText(mResMng.GetString(R.string.screen_choose_address_edit, "screen_choose_address_edit"));

		TextView deleteTextView = (TextView)findViewById(R.id.text_view_delete);		
		deleteTextView.setText(mResMng.GetString(R.string.screen_choose_address_delete, "screen_choose_address_delete"));
		
	}
}
