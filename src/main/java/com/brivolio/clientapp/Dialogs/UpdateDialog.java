/*
 * Shows a one-button notice whose title, body and OK callback are set by the caller before the
 * dialog is shown, and are applied once in onCreate. Pressing OK closes the dialog first and then
 * runs the callback, if one was set.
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
import com.brivolio.clientapp.ResourceMng;

public class UpdateDialog extends Dialog {

	private MyDelegate mOkDelegate = null;
	private String mTitle = "";
	private String mContent = "";
	private Context mContext;


	public UpdateDialog(Context context) {
		super(context);
		mContext = context;
		mResMng = ResourceMng.getInstance(mContext);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.update_dialog);

		TextView aTextViewTitle = (TextView) findViewById(R.id.text_view_dialog_title);
		TextView aTextViewContent = (TextView) findViewById(R.id.text_view_dialog_content);
		Button aButtonOk = (Button) findViewById(R.id.button_dialog_ok);

		aTextViewTitle.setText(mTitle);
		aTextViewContent.setText(mContent);

		// At this point an empty custom label keeps the layout's own text.
		if (!mButtonOkText.isEmpty()) {
			aButtonOk.setText(mButtonOkText);
		}


		aButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dismiss(); // close the dialog

				if (mOkDelegate != null) {
					mOkDelegate.Execute();
				}
			}
		});
		// Runs last, so the localized dialog_ok string from ResourceMng replaces any label applied
		// above; the button always ends up showing that string.
		SetInitialStrings();
	}

	public void SetOkDelegate(MyDelegate aDelegate) {
		mOkDelegate = aDelegate;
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

	private String mButtonOkText = "";
	private ResourceMng mResMng = null;

	/**
	 * Finds the OK button again by id, so it needs the content view, which is in place once
	 * setContentView has run in onCreate.
	 */
	private void SetInitialStrings() {

		Button aButtonOk = (Button) findViewById(R.id.button_dialog_ok);

		aButtonOk.setText(ResourceMng.getInstance(mContext).GetString(R.string.dialog_ok,
				"dialog_ok"));
	}
}
