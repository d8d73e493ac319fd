/*
 * Dialog that lists every restaurant from the local database as a ChooseFavoriteItem and reports
 * the user's pick through a MyDelegate. Tapping a row calls the delegate with that row's
 * RestaurantDB, and tapping the actions area calls it with null; both then dismiss the dialog.
 * When showActions is false the actions area is hidden and a different title is shown.
 */
package com.brivolio.clientapp.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Restaurant.RestaurantDB;

import java.util.ArrayList;

public class ChooseFavoriteDialog extends Dialog {

	private Context mContext = null;
	ResourceMng mResMng = null;

	MyDelegate mChooseRestaurantDelegate = null;
	Boolean mShowActions = true;

	public ChooseFavoriteDialog(Context context, Boolean showActions)
	{
		super(context);
		mContext = context;
		mShowActions = showActions;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.choose_favorite_dialog);

		mResMng = ResourceMng.getInstance(mContext);

		// The actions area is hidden before SetInitialStrings runs, and SetInitialStrings picks
		// the title from the same flag.
		if(!mShowActions)
		{
			LinearLayout layoutActions = (LinearLayout)findViewById(R.id.layout_dialog_actions);
			layoutActions.setVisibility(View.GONE);
		}

		SetInitialStrings();

		ClientLocalDatabaseMng localDBMng = ClientLocalDatabaseMng.getInstance(mContext, false);
		
		final LinearLayout contentLayout = (LinearLayout)findViewById(R.id.layout_dialog_content);

		// With an empty list no rows are added, leaving only the title and, when shown, the
		// actions area.
		ArrayList<RestaurantDB> restaurantList = localDBMng.GetRestaurantList();

		for(RestaurantDB restaurant : restaurantList)
		{
			ChooseFavoriteItem chooseItem = new ChooseFavoriteItem(mContext, restaurant);
			chooseItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The restaurant is read back from the clicked view, since each row carries
					// its own RestaurantDB.
					RestaurantDB restaurant = ((ChooseFavoriteItem)v).GetRestaurant();
					// The delegate is read at click time, so SetChooseDelegate may be called at
					// any point before the user taps.
					if(mChooseRestaurantDelegate != null)
						mChooseRestaurantDelegate.Execute(restaurant);

					dismiss();
				}
			});
			contentLayout.addView(chooseItem);
		}

		LinearLayout actionsLayout = (LinearLayout)findViewById(R.id.layout_dialog_actions);
		// The actions area acts as an "other" choice, so the delegate receives null instead of a
		// restaurant.
		actionsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view)
			{
				if(mChooseRestaurantDelegate != null)
					mChooseRestaurantDelegate.Execute(null);

				dismiss();
			}
		});


	}
	
	public void SetChooseDelegate(MyDelegate myDelegate)
	{
		mChooseRestaurantDelegate = myDelegate;
	}

	private void SetInitialStrings()
	{
		TextView titleText = (TextView)findViewById(R.id.text_view_dialog_title);
		TextView otherText = (TextView)findViewById(R.id.text_view_other);

		if(mShowActions)
			titleText.setText(mResMng.GetString(R.string.screen_favorite_choose_dialog_title, "screen_favorite_choose_dialog_title"));
		else
			titleText.setText(mResMng.GetString(R.string.screen_favorite_select_dialog_title, "screen_favorite_select_dialog_title"));

		otherText.setText(mResMng.GetString(R.string.screen_favorite_other_button, "screen_favorite_other_button"));
	}
}
