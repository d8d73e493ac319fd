package com.brivolio.clientapp.Views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivolio.clientapp.R;

/**
 * Text field with a floating label: while empty and unfocused the hint sits inside the field,
 * otherwise a separate TextView shows it above.
 */
public class HintEditText extends LinearLayout {

	// Context of the activity
	private Context mContext = null;
	
	// Hint text
	private String mHint = "";
	
	// Has focus
	private Boolean mHasFocus = false;
	
	// Scroll view that contains a single HintEditText because we need
	// to scroll to this view
	private ScrollView mScrollViewParent = null;
	
	public HintEditText(Context context) {
		super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hint_edit_text_layout, this);
        
        mContext = context;
              
        initViews();
	}

	public HintEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.hint_edit_text_layout, this);
        
        mContext = context;
        
        initViews();

	}

	// Initializes the views
	void initViews() {
		
        final EditText etMain = (EditText)findViewById(R.id.edit_text_main);
        final View separatorView = findViewById(R.id.view_edit_separator);
        
        etMain.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				// Acts only on real focus changes, so hint animations are not repeated.
				if (mHasFocus != hasFocus) {
					mHasFocus = hasFocus;
					
					// Sets the background color of the separator
					if (hasFocus) {
						separatorView.setBackgroundResource(R.color.actionbar);
						
						if (mScrollViewParent != null) {
							
							// Scrolls the parent so this view sits 150 pixels below its top
						    int[] location = new int[2];
						    getLocationOnScreen(location);
						    
						    int[] loc1 = new int[2];
						    mScrollViewParent.getLocationOnScreen(loc1);
						    
						    // Adds the parent's current scroll to this view's offset inside it,
						    // e.g. view at 900, parent at 100, scroll 200 scrolls to 850.
						    mScrollViewParent.smoothScrollTo(0, location[1] - loc1[1] - 150 + mScrollViewParent.getScrollY());
							
						}
					}
					else
						separatorView.setBackgroundResource(R.color.edit_text_underline);
					
					// Animates the hint if there is not text in the edit view
					
					if (etMain.getText().toString().length() == 0) {
						if (hasFocus)
							hintUp();
						else
							hintDown();
						
					}				
					
				}
			}
		});

        // Requests focus to the EditText when the layout is clicked
        LinearLayout layoutHint = (LinearLayout)findViewById(R.id.layout_hint_main);
        
        layoutHint.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				etMain.requestFocus();
			}
		});
        
        
	}

	void hintUp() {
		final TextView tvHint = (TextView)findViewById(R.id.text_view_hint);
		EditText et = (EditText)findViewById(R.id.edit_text_main);
		
		et.setHint("");
		tvHint.setText(mHint);
		
        // Translates the hint text to its position
        int deltaXHint = et.getLeft() - tvHint.getLeft();
        int deltaYHint = et.getTop() - tvHint.getTop();

        TranslateAnimation transHint =
            new TranslateAnimation(deltaXHint, 0, deltaYHint, 0);
		
		Rect bounds0 = new Rect();
        Rect bounds1 = new Rect();
        
        et.getPaint().getTextBounds(mHint, 0, mHint.length(), bounds0);
        tvHint.getPaint().getTextBounds(mHint, 0, mHint.length(), bounds1);

        int h0 = bounds0.height();
        int w0 = bounds0.width();
        
        int h1 = bounds1.height();
        int w1 = bounds1.width();
        
        // Start scale is the ratio of the hint's size in the field font to its size in the label
        // font, e.g. 300 over 200 pixels starts at 1.5 and shrinks to 1; an empty hint makes these
        // ratios undefined.
        float scaleX = (float)w0/(float)w1;
        float scaleY = (float)h0/(float)h1;
    
        ScaleAnimation scaleHint = new ScaleAnimation(
                scaleX, 1,    // scaleX from w0/w1 to 1
                scaleY, 1,    // scaleY from h0/h1 to 1
                Animation.RELATIVE_TO_SELF, 0,    // pivot X
                Animation.RELATIVE_TO_SELF, 0);    // pivot Y
        
        // Creates the AnimationSet
        AnimationSet hintUpAnim = new AnimationSet(true);
        
        hintUpAnim.setDuration(150);
        
        hintUpAnim.addAnimation(transHint);
        
        hintUpAnim.addAnimation(scaleHint);
        
        hintUpAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the animation has ended the TextView is shown
				tvHint.setVisibility(View.VISIBLE);
			}
		});
        
        // Starts the animation of the hint
        tvHint.startAnimation(hintUpAnim);        
	}

	void hintDown() {
		
		final TextView tvHint = (TextView)findViewById(R.id.text_view_hint);
		final EditText et = (EditText)findViewById(R.id.edit_text_main);
		
		// The field is hidden while the label drops back into it, then shown again with its own
		// hint when the animation ends.
		et.setVisibility(View.INVISIBLE);		
		et.setHint(mHint);
		
        // Translates the hint text to its position
        int deltaXHint = et.getLeft() - tvHint.getLeft();
        int deltaYHint = et.getTop() - tvHint.getTop();

        TranslateAnimation transHint =
            new TranslateAnimation(0, deltaXHint, 0, deltaYHint);
		
		Rect bounds0 = new Rect();
        Rect bounds1 = new Rect();
        
        et.getPaint().getTextBounds(mHint, 0, mHint.length(), bounds0);
        tvHint.getPaint().getTextBounds(mHint, 0, mHint.length(), bounds1);

        int h0 = bounds0.height();
        int w0 = bounds0.width();
        
        int h1 = bounds1.height();
        int w1 = bounds1.width();
        
        float scaleX = (float)w0/(float)w1;
        float scaleY = (float)h0/(float)h1;
    
        ScaleAnimation scaleHint = new ScaleAnimation(
                1, scaleX,    // scaleX from 1 to w0/w1
                1, scaleY,    // scaleY from 1 to h0/h1
                Animation.RELATIVE_TO_SELF, 0,    // pivot X
                Animation.RELATIVE_TO_SELF, 1);    // pivot Y
        
        // Creates the AnimationSet
        AnimationSet hintDownAnim = new AnimationSet(true);
        
        hintDownAnim.setDuration(150);
        
        hintDownAnim.addAnimation(transHint);
        
        hintDownAnim.addAnimation(scaleHint);
        
        hintDownAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// After the animation has ended the EditText is shown
				et.setVisibility(View.VISIBLE);
				tvHint.setVisibility(View.INVISIBLE);				
			}
		});
        
        // Starts the animation of the hint
        tvHint.startAnimation(hintDownAnim);		
	}
	
	public void SetHint(String hint) {
		mHint = hint;
		
		TextView hintTextView = (TextView)findViewById(R.id.text_view_hint);
        EditText editText = (EditText)findViewById(R.id.edit_text_main);

        hintTextView.setText(mHint);
		// Label hidden until focus or text raises it; the field shows the hint meanwhile.
		hintTextView.setVisibility(View.INVISIBLE);
        editText.setHint(mHint);
	}

	public void SetText(String text) {
        EditText editText = (EditText)findViewById(R.id.edit_text_main);
        
        TextView hintTextView = (TextView)findViewById(R.id.text_view_hint);
        
        editText.setText(text);
        
        // Preset text puts the label above at once without animation; empty text leaves the
        // visibility as it was.
        if (text.length() > 0) {
        	// Places hint at the top
        	hintTextView.setText(mHint);
        	hintTextView.setVisibility(View.VISIBLE);
        }
	}

	public String GetText() {
		// Gets EditText where the user types
		final EditText editText = (EditText)findViewById(R.id.edit_text_main);

		return editText.getText().toString();
	}	

	public final EditText GetEditTextView() {
		return (EditText) findViewById(R.id.edit_text_main);
	}

	public void SetScrollViewParent(ScrollView scrollView) {
		mScrollViewParent = scrollView;
	}
}
