/*
 * Row view for one saved address in AddressDialog: it inflates its own layout and keeps the
 * Address so click handlers can read it back through GetAddress.
 */
package com.brivolio.clientapp.Dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.R;

public class AddressDialogItem extends LinearLayout
{

	private Context mContext = null;
	private Address mAddress = null;

	public AddressDialogItem(Context context, Address address)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.address_dialog_item, this);
		mContext = context;
		mAddress = address;

		populateViews();
	}
	
	private void populateViews()
	{
		TextView labelText = (TextView)findViewById(R.id.text_view_address_name);
		TextView detailsText = (TextView)findViewById(R.id.text_view_address_details);

		// The label is the city, a semicolon, then the street address; the details line is hidden
		// when the special instructions are blank after trimming.
		labelText.setText(mAddress.GetCity() + "; " + mAddress.GetAddress());
		if(mAddress.GetSpecialInstructions().trim().isEmpty())
			detailsText.setVisibility(View.GONE);
		else
		{
			detailsText.setVisibility(View.VISIBLE);
			detailsText.setText(mAddress.GetSpecialInstructions());
		}
	}

	public Address GetAddress()
	{
		return mAddress;
	}
}
