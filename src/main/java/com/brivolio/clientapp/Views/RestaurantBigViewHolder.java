/*
 * A plain holder that keeps the item view for the recycler adapter.
 */
package com.brivolio.clientapp.Views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RestaurantBigViewHolder extends RecyclerView.ViewHolder
{

    public RestaurantBigViewHolder(View itemView)
    {
        super(itemView);
    }
}
