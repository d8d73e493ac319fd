/*
 * Builds one address input row from the address_extended_view layout: an icon next to a
 * HintEditText. The row also stores the Address.AddressFieldType it was created for, so callers
 * can tell which address field the typed text belongs to.
 */
package com.brivolio.clientapp.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.R;

public class AddressExtendedView extends LinearLayout {
	
	// Context of the activity
	private Context mContext = null;
	
	// Edit text for the address
	private HintEditText mEditText;
	
	private Address.AddressFieldType mFieldType;
	
	/**
	 * iconResId is applied as the icon's background, and hint goes to HintEditText.SetHint, which
	 * shows it inside the empty field.
	 */
	public AddressExtendedView(Context context, int iconResId, String hint, Address.AddressFieldType fieldType) {
		super(context);
		
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.address_extended_view, this);
        
        mContext = context;
        mFieldType = fieldType;
        
        ImageView imageView = (ImageView)findViewById(R.id.image_view_address_icon);        
        mEditText = (HintEditText)findViewById(R.id.hint_edit_text);
        
        imageView.setBackgroundResource(iconResId);
        mEditText.SetHint(hint);
	}

	/**
	 * Returns the current text of the inner edit field, which is empty when nothing was typed.
	 */
	public String GetAddressData() {
		return mEditText.GetText();		
	}
	
	public void SetAddressData(String text) {
		mEditText.SetText(text);
	}
	
	/**
	 * The field type passed at construction; it never changes.
	 */
	public Address.AddressFieldType GetFieldType() {
		return mFieldType;
	}
	
}
