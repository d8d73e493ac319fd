/*
 * Asks the user to confirm removing the stored favorite restaurant, with localized texts loaded
 * from ResourceMng. Choosing back only closes the dialog. Choosing remove clears the favorite in
 * the local database, makes the owning FavoriteActivity refresh its screen through
 * InitScreenState, and then closes the dialog. The dialog must be built with a FavoriteActivity as
 * its context, because the remove handler casts the context to that class.
 */
package com.brivolio.clientapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Screens.FavoriteActivity;

public class RemoveFavoriteDialog extends Dialog  {
	
	private Context mContext = null;
	
	public RemoveFavoriteDialog(Context context) {
		
		super(context);
		
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.remove_favorite_dialog);
		
		// mResMng has to be set before SetInitialStrings runs, because that method reads it for
		// every label.
		mResMng = ResourceMng.getInstance(mContext);
		
		SetInitialStrings();
		
		TextView aTextViewBack = (TextView) findViewById(R.id.text_view_dialog_back);
		TextView aTextViewRemove = (TextView) findViewById(R.id.text_view_dialog_remove);

		aTextViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dismiss(); // close the dialog
				
			}
		});
		
		aTextViewRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ClientLocalDatabaseMng aClientLocalDatabaseMng = ClientLocalDatabaseMng.getInstance(mContext, false);
					
				// Passing null clears the stored favorite; the activity then rebuilds its screen
				// from that cleared state before the dialog closes.
				aClientLocalDatabaseMng.SetFavoriteRestaurant(null);
				
				((FavoriteActivity)mContext).InitScreenState();

				dismiss(); // close the dialog
				
			}
		});
		
	}
	
	/**
	 * Looks up each of the four text views again and fills them from ResourceMng by resource id
	 * and key name. It must run after setContentView, otherwise findViewById returns null and
	 * setText throws.
	 */
	private void SetInitialStrings() {
		
		TextView aTextViewTitle = (TextView) findViewById(R.id.text_view_dialog_title);
		TextView aTextViewContent = (TextView) findViewById(R.id.text_view_dialog_content);
		TextView aTextViewBack = (TextView) findViewById(R.id.text_view_dialog_back);
		TextView aTextViewRemove = (TextView) findViewById(R.id.text_view_dialog_remove);
		
		aTextViewTitle.setText(mResMng.GetString(R.string.screen_favorite_confirm_removal, "screen_favorite_confirm_removal"));
		aTextViewContent.setText(mResMng.GetString(R.string.screen_favorite_removal_details, "screen_favorite_removal_details"));
		aTextViewBack.setText(mResMng.GetString(R.string.screen_favorite_back_button, "screen_favorite_back_button"));
		aTextViewRemove.setText(mResMng.GetString(R.string.screen_favorite_remove_button, "screen_favorite_remove_button"));
		
	}
	
	ResourceMng mResMng = null;
}
