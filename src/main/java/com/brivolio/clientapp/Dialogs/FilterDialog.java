/*
 * Shows an untitled dialog with a spinner offering three fixed sort choices and an OK button. The
 * owner registers a callback through SetOkDelegate before the dialog is shown. Pressing OK runs
 * that callback, if one is set, and then closes the dialog. Changing the spinner selection
 * triggers no action of its own.
 */
package com.brivolio.clientapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;

import java.util.ArrayList;

public class FilterDialog extends Dialog {

	private MyDelegate mOkDelegate = null;
	private String mTitle = "";
	private String mContent = "";
	private Context mContext = null;

	public FilterDialog(Context context) {

		super(context);

		mContext = context;
	}

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.filter_dialog);

		Button aButtonOk = (Button) findViewById(R.id.button_dialog_ok);

		// Spinner entries in display order: position 0 is Standard, 1 is By distance and 2 is By
		// rating.
		ArrayList<String> Vals = new ArrayList<String>();

		Vals.add("Standard");
		Vals.add("By distance");
		Vals.add("By rating");

		Spinner aSpinner = (Spinner) findViewById(R.id.spinner_filter_dialog);

		aSpinner.setAdapter(new ArrayAdapter(mContext, R.layout.spinner_item,
				Vals));

		aSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		// Unlike the other dialogs here, the delegate runs before dismiss, so it executes while
		// this dialog is still on screen.
		aButtonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mOkDelegate != null) {
					mOkDelegate.Execute();
				}
				dismiss(); // close the dialog
			}
		});

	}

	public void SetOkDelegate(MyDelegate aDelegate) {
		mOkDelegate = aDelegate;
	}
}
