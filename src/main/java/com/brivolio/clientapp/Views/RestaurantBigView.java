/*
 * Shows one restaurant as a large card, with a bottom action bar that slides in over a blurred
 * copy of the card. SetRestaurant fills the name, service icons, distance, cuisines and a status
 * badge, and chooses which action buttons appear. ShowMenuButton starts a 500 ms timer. When it
 * fires, the timer stores the selected restaurant, builds the blurred backdrop on the UI thread,
 * animates the bar in and fires RESTAURANT_SELECTED_EVENT; HideMenuButton cancels the timer and
 * hides the bar. The context must be an Activity, and a RestaurantListActivity when the buttons
 * are clicked, because both are cast.
 */
package com.brivolio.clientapp.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolio.clientapp.BlurBuilder;
import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.EventMng.EventMng;
import com.brivolio.clientapp.EventMng.MyEvent;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.PictureMng;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.RestaurantStatusList;
import com.brivolio.clientapp.Screens.RestaurantListActivity;
import com.brivolio.clientapp.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class RestaurantBigView extends LinearLayout
{
    private Activity mContext = null;
    private RestaurantDB mRestaurant = null;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Both flags stay null until SetRestaurant runs and are read when the backdrop is built.
     */
    Boolean mHasPickupOrDelivery;
    Boolean mHasTableReservation;
    RelativeLayout mLayoutSeeMenu;
    RelativeLayout mBottomLayout;
    MyEvent mNavigateToRestaurantView;
    TextView mSeeMenuTextView;
    TextView mTableReservationTextView;

    MyEvent mThemeImageLoadedEvent;
    MyDelegate mThemeImageLoadedDelegate;

    ImageView mBlurredImageView;
    /**
     * This is built once for each restaurant; SetRestaurant resets it to null so the next
     * ShowMenuButton builds it again.
     */
    private Bitmap mBlurredImage = null;

    private ResourceMng mResMng;

    public RestaurantBigView(Context context)
    {
        super(context);
        mContext = (Activity)context;
        Initialize();
    }

    public RestaurantBigView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = (Activity)context;
        Initialize();
    }

    private void Initialize()
    {
        LayoutInflater.from(mContext).inflate(R.layout.restaurant_big_layout, this);
        // mResMng has to be assigned before SetInitialStrings, which reads it.
        mResMng = ResourceMng.getInstance(mContext);
        SetInitialStrings();
        mBlurredImageView = (ImageView) findViewById(R.id.image_view_blurred);
        mSeeMenuTextView = (TextView)findViewById(R.id.text_view_see_menu);
        mTableReservationTextView = (TextView)findViewById(R.id.text_view_table_reservation);
        mBottomLayout = (RelativeLayout)findViewById(R.id.layout_bottom_action);
        mLayoutSeeMenu = (RelativeLayout)findViewById(R.id.layout_see_menu);


        mSeeMenuTextView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Disabling the layout stops repeated navigation. It is enabled again by the
                // NAVIGATE_TO_RESTAURANT_VIEW event or by the timer in ShowMenuButton.
                mLayoutSeeMenu.setEnabled(false);
                ((RestaurantListActivity)mContext).GoToNextScreen(false);
            }
        });
        mTableReservationTextView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same guard as the see-menu button; the argument true asks for the
                // table-reservation path, false for the menu.
                mLayoutSeeMenu.setEnabled(false);
                ((RestaurantListActivity)mContext).GoToNextScreen(true);
            }
        });

        MyDelegate delegate = new MyDelegate()
        {
            @Override
            public void Execute(Object... param)
            {
                // The event may be fired from another thread, so the view change is posted to the
                // UI thread.
                mContext.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mLayoutSeeMenu.setEnabled(true);
                    }
                });
            }
        };

       mNavigateToRestaurantView = new MyEvent("NAVIGATE_TO_RESTAURANT_VIEW", delegate);
        EventMng.getInstance(mContext).AddEvent(mNavigateToRestaurantView);
    }

    public void HideMenuButton()
    {

        // A Timer cannot be reused after cancel, so it is dropped and ShowMenuButton will create a
        // new one.
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        if (mBottomLayout.getVisibility() == VISIBLE)
        {
            // INVISIBLE keeps the bar's space in the layout, so the card does not reflow while it
            // is hidden.
            mBottomLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void ShowMenuButton()
    {
        mTimerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // This runs on the Timer's background thread; view work below is posted to the UI
                // thread.
                ClientLocalDatabaseMng.getInstance(mContext, false).SetSelectedRestaurant(mRestaurant);
                mContext.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The see-menu text is re-enabled only if the bar is already visible when
                        // the task runs.
                        if (mBottomLayout.getVisibility() == VISIBLE)
                        {
                            mSeeMenuTextView.setVisibility(VISIBLE);
                            mLayoutSeeMenu.setEnabled(true);
                        }

                        if (mBlurredImage == null)
                        {
                            Bitmap viewBitmap =
                                    BlurBuilder.getScreenshot(RestaurantBigView.this);

                            if (viewBitmap != null)
                            {
                                // This crops the bottom strip of the screenshot, the same size as
                                // the blurred image view. Example: a 600-pixel screenshot and a
                                // 120-pixel view give rows 480 to 600.
                                Bitmap croppedBitmap = Bitmap.createBitmap(viewBitmap, 0, viewBitmap.getHeight()-mBlurredImageView.getHeight(),mBlurredImageView.getWidth(),
                                        mBlurredImageView.getHeight());

                                // This keeps a 4-pixel column from the unblurred strip, centred
                                // horizontally. With a width of 360 it covers x 178 to 182.
                                Bitmap separatorBitmap = Bitmap.createBitmap(croppedBitmap, mBlurredImageView.getWidth()/2 -2, 0, 4,mBlurredImageView.getHeight());

                                mBlurredImage = BlurBuilder.blur(mContext, croppedBitmap);
                                // The XOR is negated, so this is true when both flags match. The
                                // sharp centre column is drawn back over the blur only when both
                                // buttons or neither are shown; the mRestaurant check comes first,
                                // so null flags are never unboxed.
                                if (mRestaurant != null && !(mHasTableReservation^mHasPickupOrDelivery)){
                                    Canvas comboImage = new Canvas(mBlurredImage);
                                    comboImage.drawBitmap(separatorBitmap, new Rect(0,0,separatorBitmap.getWidth(), separatorBitmap.getHeight()), new Rect(mBlurredImage.getWidth()/2 -2,0, mBlurredImage.getWidth()/2 + 2, mBlurredImage.getHeight()), null);
                                }
                                mBlurredImageView.setBackground(new BitmapDrawable(mContext.getResources(), mBlurredImage));
                            }
                        }

                        // If no screenshot was taken, the bar is not shown and no event fires.
                        if (mBlurredImage != null)
                        {
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.in_from_below);
                            animation.setDuration(250);
                            mBottomLayout.startAnimation(animation);
                            mBottomLayout.setVisibility(View.VISIBLE);
                            EventMng.getInstance(mContext).FireEvent("RESTAURANT_SELECTED_EVENT");
                        }
                    }
                });
            }
        };

        // A new timer is scheduled only if none is pending. The field is not cleared after the
        // task runs, so further calls do nothing until HideMenuButton or SetRestaurant clears it.
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 500);
        }
    }

    public void SetRestaurant(RestaurantDB restaurant)
    {
        mRestaurant = restaurant;
        // Clearing the cached blur and cancelling any pending timer stops a backdrop or selection
        // for the previous restaurant from appearing.
        mBlurredImage = null;

        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }

        // Draws the stored teaser picture now; the theme-image event redraws it once the picture
        // has loaded.
        setBackgroundImage();

        // The theme-image listener is registered once per view. It calls setBackgroundImage, which
        // reads mRestaurant when the event fires, so it always redraws the current restaurant.
        if (mThemeImageLoadedEvent == null)
        {

            mThemeImageLoadedDelegate = new MyDelegate() {

                @Override
                public void Execute(Object... param)
                {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            setBackgroundImage();
                        }
                    });
                }
            };
            mThemeImageLoadedEvent = new MyEvent("RESTAURANT_THEME_IMAGE_LOADED", mThemeImageLoadedDelegate);

            EventMng.getInstance(mContext).AddEvent(mThemeImageLoadedEvent);
        }

        TextView tv_name = (TextView)findViewById(R.id.text_view_restaurant_name);
        tv_name.setText(mRestaurant.GetName().trim());


        ImageView icon_pickup = (ImageView)findViewById(R.id.image_view_pickup);
        if (mRestaurant.GetHasPickup())
        {
            icon_pickup.setVisibility(VISIBLE);
        }
        else
        {
            icon_pickup.setVisibility(GONE);
        }


        ImageView icon_delivery = (ImageView)findViewById(R.id.image_view_delivery);
        if (mRestaurant.GetHasDelivery())
        {
            icon_delivery.setVisibility(VISIBLE);
        }
        else
        {
            icon_delivery.setVisibility(GONE);
        }

        ImageView icon_reservation = (ImageView)findViewById(R.id.image_view_reservation);
        ImageView icon_preserve = (ImageView)findViewById(R.id.image_view_preserve);
        if (mRestaurant.GetHasReservation())
        {
            icon_reservation.setVisibility(VISIBLE);
        }
        else
        {
            icon_reservation.setVisibility(GONE);
        }

        if (mRestaurant.GetHasPreserve())
        {
            icon_preserve.setVisibility(VISIBLE);
        }
        else
        {
            icon_preserve.setVisibility(GONE);
        }

        TextView tv_distance = (TextView)findViewById(R.id.text_view_distance);
        String distance_str = Utils.GetDistanceLocalized(mRestaurant.GetLocale(), mRestaurant.GetDistance());
        tv_distance.setText(distance_str);

        TextView tv_cuisine = (TextView)findViewById(R.id.text_view_cuisine);
        String cuisines_str = mRestaurant.GetCuisines();
        tv_cuisine.setText(cuisines_str);

        TextView tv_status = (TextView)findViewById(R.id.text_view_restaurant_offline);

        // Whether the restaurant is open is looked up by restaurant id and judged against its
        // delivery and pickup flags.
        Boolean restaurant_open = RestaurantStatusList.getInstance(mContext).
                GetRestaurantStatus(restaurant.GetId()).IsOpen(restaurant.GetHasDelivery(), restaurant.GetHasPickup());

        View right_separator = findViewById(R.id.view_status_right_separator);
        ImageView favorite_icon = (ImageView)findViewById(R.id.image_view_favorite_icon);


        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_restaurant_status);
         favorite_icon.setVisibility(GONE);
        right_separator.setVisibility(VISIBLE);

        RestaurantDB favorite_restaurant = ClientLocalDatabaseMng.getInstance(mContext, false).GetFavoriteRestaurant();

        Boolean is_favorite = false;
        if (favorite_restaurant != null && favorite_restaurant.GetUID().contentEquals(mRestaurant.GetUID()))
        {
            is_favorite = true;
        }


        // These defaults are set again here because the card may still show the state of an
        // earlier restaurant.
        right_separator.setVisibility(VISIBLE);
        favorite_icon.setVisibility(GONE);
        tv_status.setTextColor(Color.parseColor("#ffffff"));
        // Badge priority: favourite, then in review (only when Utils.isWLA is false), then open,
        // then pre-order when ordering later is allowed, otherwise closed.
        if(is_favorite)
        {
            right_separator.setVisibility(GONE);
            favorite_icon.setVisibility(VISIBLE);
            tv_status.setText(mResMng.GetString(R.string.screen_restaurant_page_favorite, "screen_restaurant_page_favorite"));
            layout.setBackgroundResource(R.drawable.status_shape_favorite);
        }
        else if ((restaurant.IsInReview()) && (!Utils.isWLA(mContext)))
        {
            layout.setBackgroundResource(R.drawable.status_shape_review_red);
            tv_status.setText(mResMng.GetString(R.string.screen_restaurant_page_review, "screen_restaurant_page_review"));
            tv_status.setTextColor(getResources().getColor(R.color.status_red));
        }
        else if (restaurant_open)
        {
            tv_status.setText(mResMng.GetString(R.string.screen_restaurant_page_open, "screen_restaurant_page_open"));
            layout.setBackgroundResource(R.drawable.status_shape_green);
        }
        else
        {
            if (restaurant.GetOrderLater())
            {
                layout.setBackgroundResource(R.drawable.status_shape_yellow);
                tv_status.setText(mResMng.GetString(R.string.screen_restaurant_page_preorder, "screen_restaurant_page_preorder"));
            }
            else
            {
                layout.setBackgroundResource(R.drawable.button_shape_red);
                tv_status.setText(mResMng.GetString(R.string.screen_restaurant_page_closed, "screen_restaurant_page_closed"));
            }
        }

        TextView tv_in_review = (TextView)findViewById(R.id.text_view_in_review);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift between
        // restaurants.
        if (restaurant.IsInReview() && !Utils.isWLA(mContext))
        {
            tv_in_review.setVisibility(VISIBLE);
        }
        else
        {
            tv_in_review.setVisibility(INVISIBLE);
        }

        layout.requestLayout();

        // Pickup or delivery shows the see-menu button; reservation or preserve shows the
        // table-reservation button. Each flag is set separately, so either button, both or neither
        // may appear.
        mHasPickupOrDelivery = (mRestaurant.GetHasDelivery() || mRestaurant.GetHasPickup());
        mHasTableReservation = (mRestaurant.GetHasReservation() || mRestaurant.GetHasPreserve());
        if (mHasPickupOrDelivery){
            mSeeMenuTextView.setVisibility(View.VISIBLE);
        }
        else{
            mSeeMenuTextView.setVisibility(View.GONE);
        }
        if (mHasTableReservation){
            mTableReservationTextView.setVisibility(View.VISIBLE);
        }
        else{
            mTableReservationTextView.setVisibility(View.GONE);
        }

    }

    public RestaurantDB GetRestaurant()
    {
        return mRestaurant;
    }

    /**
     * Falls back to the bundled default image when no teaser picture is stored for this restaurant
     * UID.
     */
    private void setBackgroundImage()
    {
        // The default is decoded on every call and replaced when PictureMng has a teaser picture
        // for this UID.
        Bitmap default_img =
                BitmapFactory.decodeResource(getResources(),R.drawable.tease_default);
        Bitmap image = default_img;
        String restId = mRestaurant.GetUID();
        if (PictureMng.HasTeaserPicture(mContext,restId)){
            image = PictureMng.GetTeaserPicture(mContext,restId);
        }

        RelativeLayout layout_big_main = (RelativeLayout) findViewById(R.id.layout_big_main);
        BitmapDrawable background = new BitmapDrawable(getResources(), image);

        // View.setBackground needs API 16, so on older versions the background is not changed.
        if (Build.VERSION.SDK_INT > 15)
        {
            layout_big_main.setBackground(background);
        }
    }


    public void SetOverlayAlpha(float alpha)
    {
        View layout_overlay = findViewById(R.id.layout_alpha_overlay);
        // Alpha ranges from 0 (the overlay is fully transparent) to 1 (the overlay is fully
        // opaque).
        layout_overlay.setAlpha(alpha);
    }

    private void SetInitialStrings()
    {
        TextView review = (TextView)findViewById(R.id.text_view_in_review);
        TextView seeMenu = (TextView)findViewById(R.id.text_view_see_menu);
        TextView tableReservation = (TextView)findViewById(R.id.text_view_table_reservation);

        // Each string is requested by resource id together with its key name.
        review.setText(mResMng.GetString(R.string.screen_restaurant_page_review, "screen_restaurant_page_review"));
        seeMenu.setText(mResMng.GetString(R.string.screen_restaurant_page_see_menu, "screen_restaurant_page_see_menu"));
        tableReservation.setText(mResMng.GetString(R.string.order_type_table_reservation, "order_type_table_reservation"));
    }

}
