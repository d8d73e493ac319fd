/*
 * Provides a reusable confirm dialog whose title, body text, button labels and callbacks are set
 * by the caller through the Set methods and applied in onCreate. Because onCreate reads those
 * fields once, when the dialog is first created, the setters must be called before the dialog is
 * shown; later calls don't change the views. The cancel button and its separator become visible
 * only when the constructor's flag is true.
 */
package com.brivolio.clientapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;

public class MyDialog extends Dialog {

	private MyDelegate mOkDelegate = null;
	private MyDelegate mCancelDelegate = null;
	private String mTitle = "";
	private String mContent = "";
	
	/**
	 * hasCancel is unboxed in onCreate, so passing null makes onCreate throw a
	 * NullPointerException.
	 */
	public MyDialog(Context context,Boolean hasCancel) {
		super(context);
		mHasCancel = hasCancel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_dialog);
		
		TextView aTextViewTitle = (TextView) findViewById(R.id.text_view_dialog_title);
		TextView aTextViewContent = (TextView) findViewById(R.id.text_view_dialog_content);
		Button aButtonOk = (Button) findViewById(R.id.button_dialog_ok);
		Button aButtonCancel = (Button) findViewById(R.id.button_dialog_cancel);
		
		aTextViewTitle.setText(mTitle);
		aTextViewContent.setText(mContent);
		
		// An empty label leaves the button text defined by the layout in place.
		if (!mButtonOkText.isEmpty()) {
			aButtonOk.setText(mButtonOkText);
		}
		
		if (!mButtonCancelText.isEmpty()) {
			aButtonCancel.setText(mButtonCancelText);
		}
		
		aButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Dismissal comes first, so the delegate runs after the dialog has been closed.
				dismiss(); // close the dialog
				
				if (mOkDelegate != null) {
					mOkDelegate.Execute();
				}
			}
		});
		
		// Without the flag the cancel button gets no click listener, so mCancelDelegate is never
		// run.
		if (mHasCancel) {
			findViewById(R.id.view_dialog_buttons_separator).setVisibility(View.VISIBLE);
			aButtonCancel.setVisibility(View.VISIBLE);
			aButtonCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	
					dismiss(); // close the dialog
					
					if (mCancelDelegate != null) {
						mCancelDelegate.Execute();
					}
				}
			});
		}
		
	}
	
	public void SetOkDelegate(MyDelegate aDelegate) {
		mOkDelegate = aDelegate;
	}
	
	public void SetCancelDelegate(MyDelegate aDelegate) {
		mCancelDelegate = aDelegate;
	}
	
	public void SetTitleText(String aTitle) {
		mTitle = aTitle;
	}
	
	public void SetContentText(String aContent) {
		mContent = aContent;
	}
	
	public void SetButtonOkText(String aText) {
		mButtonOkText = aText;
	}

	public void SetButtonCancelText(String aText) {
		mButtonCancelText = aText;
	}

	private Boolean mHasCancel = false;

	private String mButtonOkText = "";
	
	private String mButtonCancelText = "";
	
}
