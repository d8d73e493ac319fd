/*
 * Supplies the inside of a Google Maps info window: one inflated view is reused for every marker,
 * and its title text is set to the marker's title in a bold font loaded from assets.
 */
package com.brivolio.clientapp;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerTitleAdapter implements GoogleMap.InfoWindowAdapter
{
	private View     popup          = null;
	private LayoutInflater inflater = null;

	public MarkerTitleAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}
    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null here makes Maps keep its default window frame and call getInfoContents
        // for the content.
        return null;
    }

	@SuppressLint("InflateParams")
	@Override
	public View getInfoContents(Marker marker)
	{
		// Inflated only on the first call; later calls overwrite the text of the same view.
		if (popup == null)
		{
			popup = inflater.inflate(R.layout.marker_title, null);
		}
		
		TextView tv = (TextView) popup.findViewById(R.id.title);
		// The font is read from assets again on every call.
		Typeface boldFont = Typeface.createFromAsset(inflater.getContext().getAssets(), "fonts/HelveticaNeueBold.ttf");
		tv.setTypeface(boldFont);
		
		tv.setText(marker.getTitle());
		return popup;
	}
}
