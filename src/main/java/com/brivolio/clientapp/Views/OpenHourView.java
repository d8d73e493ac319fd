/*
 * Builds one fixed row of opening hours from an inflated layout: a days label, a bold hours label
 * and an optional marker on the left. Everything is applied once in the constructor and nothing
 * changes afterwards. White as the marker colour selects an arrow image; any other colour tints a
 * circle shape.
 */
package com.brivolio.clientapp.Views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.clientapp.R;

public class OpenHourView extends RelativeLayout
{
    private Context mContext = null;
    private Boolean mHasCircle = false;
    private int mCircleColor = 0;
    private String mDays = null;
    private String mHours = null;

    public OpenHourView(Context context, String days,
                        String hours, Boolean has_circle, int circle_color, int text_color)
    {
        super(context);
        // Inflating into this view first is required, because the findViewById calls below look up
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.open_hour_view, this);
        mContext = context;
        mDays = days;
        mHours = hours;
        mHasCircle = has_circle;
        mCircleColor = circle_color;
        Typeface boldFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueBold.ttf");
        View circle_view = findViewById(R.id.view_circle);
        TextView days_tv = (TextView)findViewById(R.id.text_view_days);
        TextView hours_tv = (TextView)findViewById(R.id.text_view_hours);
        days_tv.setTextColor(text_color);
        hours_tv.setTextColor(text_color);
        hours_tv.setTypeface(boldFont);
        days_tv.setText(mDays);
        hours_tv.setText(mHours);

        if (mHasCircle)
        {
            circle_view.setVisibility(VISIBLE);
            // An exact match with Color.WHITE shows the arrow drawable instead of the circle.
            if (circle_color == Color.WHITE)
            {
                circle_view.setBackgroundResource(R.drawable.arrow_right);
            }
            else
            {
                Drawable drawable = context.getResources().getDrawable(R.drawable.shape_circle);
                // MULTIPLY blends the requested colour with the circle's own pixels, so the shape
                // keeps its outline and takes the new hue.
                drawable.setColorFilter(new PorterDuffColorFilter(circle_color, PorterDuff.Mode.MULTIPLY));
                circle_view.setBackground(drawable);
            }
        }
        else
        {
            circle_view.setVisibility(GONE);
        }

    }
}
