/*
 * Runs the launch screen that decides where the user starts. It looks for a device location
 * through the Google Play services fused location API and offers a settings dialog when both
 * location providers are off. It then either saves the fix and loads restaurants or, with no fix,
 * opens the address dialog. A one-shot flag guards that decision, which can be reached from a
 * startup timer, the client connection callback, location updates, the settings-check result and
 * the activity result. Receivers registered in onResume handle restaurant loading, connection
 * errors and an update demand, while background threads fetch the language pack and geo-IP country
 * and a Branch deep link may set a favorite restaurant and pull client details from an order
 * tracker.
 */
package com.brivolio.clientapp.Screens;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.ClientLocalDatabaseMng;
import com.brivolio.clientapp.Dialogs.AddressDialog;
import com.brivolio.clientapp.Dialogs.ChooseFavoriteDialog;
import com.brivolio.clientapp.Dialogs.MyDialog;
import com.brivolio.clientapp.Dialogs.UpdateDialog;
import com.brivolio.clientapp.GetRestaurantsTask;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.PersonalData;
import com.brivolio.clientapp.R;
import com.brivolio.clientapp.RequestMethod;
import com.brivolio.clientapp.ResourceMng;
import com.brivolio.clientapp.RestClient;
import com.brivolio.clientapp.RestResponse;
import com.brivolio.clientapp.RestTask;
import com.brivolio.clientapp.Restaurant.RestaurantDB;
import com.brivolio.clientapp.Services.CheckRestaurantsStatusService;
import com.brivolio.clientapp.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements the Play services connection, connection-failure and location callbacks
 * and also receives its own settings-check result, so it passes itself as the listener to each of
 * them.
 */
public class ScanActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,
        ResultCallback<LocationSettingsResult>
{
    /**
     * Built in configureAndStartLocation and null until scanning starts, which is why onStop and
     * onPause check it before disconnecting.
     */
    private GoogleApiClient mGoogleApiClient;

    /**
     * Request code given to startResolutionForResult in onResult and matched again in
     * onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    protected LocationSettingsRequest mLocationSettingsRequest;

    /**
     * Handles the restaurants-loaded broadcast by getting the local database with the broadcast's
     * context and then moving on to the restaurant list or the favorite chooser.
     */
    private BroadcastReceiver mReceiverRestaurantsLoaded = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ClientLocalDatabaseMng.getInstance(context, false);
            GoToRestaurantList();
        }
    };

    /**
     * Handles a connection failure while loading restaurants with the exit/retry dialog, whose
     * retry button starts a new restaurant task.
     */
    private BroadcastReceiver mReceiverConnectionError = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            MyDelegate retry = new MyDelegate()
            {
                @Override
                public void Execute(Object... params)
                {
                    getRestaurants();
                }
            };

            showDialog(
                    mResMng.GetString(R.string.dialog_connection_title, "dialog_connection_title"),
                    mResMng.GetString(R.string.dialog_connection_no_internet, "dialog_connection_no_internet"),
                    retry
            );
        }
    };

    /**
     * Uses the same dialog for a failed address fetch, but its retry reopens the address dialog
     * instead of reloading restaurants.
     */
    private BroadcastReceiver mReceiverConnectionErrorAddressFetch = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            MyDelegate retry = new MyDelegate()
            {
                @Override
                public void Execute(Object... params)
                {
                    showAddressChooseDialog();
                }
            };

            showDialog(
                    mResMng.GetString(R.string.dialog_connection_title, "dialog_connection_title"),
                    mResMng.GetString(R.string.dialog_connection_no_internet, "dialog_connection_no_internet"),
                    retry
            );
        }
    };

    /**
     * Handles the update-required broadcast with a dialog whose OK button opens the app's store
     * listing.
     */
    private BroadcastReceiver mReceiverAppNeedsUpdate = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            UpdateDialog ud = new UpdateDialog(context);
            ud.SetTitleText(mResMng.GetString(R.string.screen_scan_app_update, "screen_scan_app_update"));
            ud.SetContentText(mResMng.GetString(R.string.screen_scan_app_update_content, "screen_scan_app_update_content"));

            MyDelegate updateDelegate = new MyDelegate()
            {
                @Override
                public void Execute(Object... params)
                {
                    // The market: scheme needs an installed store app; without one
                    // ActivityNotFoundException is thrown and the web listing is opened instead.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.brivolio.clientapp")));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.brivolio.clientapp")));
                    }
                }
            };

            // This label is a literal, while the dialog title and content come from ResourceMng.
            ud.SetButtonOkText("Update");
            ud.SetOkDelegate(updateDelegate);

            ud.show();
        }
    };

    /**
     * The last fix from the fused provider; a non-null value at decision time makes
     * GetRestaurantsOrShowDialog load restaurants rather than show the address dialog.
     */
    Location mCurrentLocation = null;
    Location mLocationGeoIp = null;
    LocationRequest mLocationRequest = null;
    /**
     * False when both GPS and network providers are off; while false, the timer does not make the
     * decision and the settings flow does it instead.
     */
    Boolean mLocationEnabled = true;

    final ArrayList<LatLng> locList = new ArrayList<LatLng>();

    /**
     * Set when the settings resolution dialog is shown, so onConnected no longer makes the
     * decision and onActivityResult takes it over.
     */
    private Boolean mUserEnablesLocationSettings = false;
    /**
     * One-shot guard: the decision can be reached from the timer, onConnected, each location
     * update and both settings callbacks, and only the first call acts.
     */
    private Boolean mGetRestaurantsOrShowDialogDone = false;

    /**
     * Request code used for the fine-location permission request and matched in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_scan);

        // Text setup looks up views, so it must follow setContentView.
        SetInitialStrings();
        // The language download runs on its own thread, so it does not delay the screen from
        // appearing.
        DownloadSelectedLanguage();
        PersonalData.getInstance(this);

        // On each launch the reference location is reset to the device position rather than an
        // address, and any saved current address name is cleared.
        AddressMng addressMng = AddressMng.getInstance(this);
        addressMng.SetReferenceLocationIsAddress(false);
        addressMng.SaveCurrentAddressName("");

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Scanning starts only when Play services is available. On Android 6 and later it also
        // needs the fine-location permission; without it the permission is requested and
        // onRequestPermissionsResult starts scanning. A fixable Play services problem shows the
        // system error dialog and does not start scanning.
        if(result == ConnectionResult.SUCCESS)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (hasLocationPermission == PackageManager.PERMISSION_GRANTED)
                    startScanning();
                else requestLocationPermission();
            }
            else startScanning();
        }
        else if (googleAPI.isUserResolvableError(result))
        {
            googleAPI.getErrorDialog(this, result, 9000).show();
        }

        // The restaurant status service is started on every creation, whatever the Play services
        // outcome.
        startService(new Intent(this, CheckRestaurantsStatusService.class));
    }

    /**
     * Starts location lookup and schedules a decision 2000 ms later, so if nothing has decided
     * within two seconds the current fix, or its absence, settles the path.
     */
    private void startScanning()
    {
        configureAndStartLocation();
        StartTimeoutToDecision(2000);
    }

    /**
     * Stores the new intent so that a later onStart hands its link data to Branch instead of the
     * launching intent's data.
     */
    @Override
    public void onNewIntent(Intent intent)
    {
        setIntent(intent);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Branch resolves the link from the intent data; only a successful session with a
        // deep-link path changes anything.
        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener()
        {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error)
            {
                if (error == null)
                {
                    try
                    {
                        String deepLinkPath = referringParams.getString("$deeplink_path");
                        // The path is split on '/' and read at indices 1 and 3. For example
                        // "/12/x/abc" splits into "", "12", "x", "abc", giving restaurant id 12
                        // and order guid "abc".
                        String[] splitDeepLinkPath = deepLinkPath.split("/");
                        String favoriteRestaurantStringId = splitDeepLinkPath[1];
                        String orderGuid = splitDeepLinkPath[3];
                        long favoriteRestaurantId = Long.parseLong(favoriteRestaurantStringId);
                        // The favorite is stored and marked as chosen before the order lookup, so
                        // it stays set even when the tracker request fails.
                        ClientLocalDatabaseMng clientDatabase = ClientLocalDatabaseMng.getInstance(ScanActivity.this, false);
                        clientDatabase.SetFavoriteRestaurant(favoriteRestaurantId);

                        Utils.SetUserChoseFavorite(ScanActivity.this);

                        String url = Utils.getApiRadix() + "order_tracker/" + orderGuid;
                        RestClient client = new RestClient(ScanActivity.this);
                        client.SetUrl(url);
                        // RestTask receives the client and the HTTP method as its two execute
                        // parameters.
                        Object[] params = new Object[2];
                        params[0] = client;
                        params[1] = RequestMethod.GET;
                        final RestTask task = new RestTask(ScanActivity.this);
                        // The thread-pool executor lets this request run alongside other
                        // AsyncTasks instead of queuing behind them on the serial executor.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                        // The order tracker is waited for on a thread of its own, so the Branch callback
                        // returns at once and the screen stays responsive on a slow network.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                boolean errorResponse = false;
                                RestResponse response = null;
                                try
                                {
                                    // Waits up to 8000 ms for the order tracker; a timeout or task
                                    // failure leaves the personal data untouched.
                                    response = task.get(8000, TimeUnit.MILLISECONDS);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                    errorResponse = true;
                                }

                                if (!errorResponse)
                                {
                                    // Only a 200 response with a body is parsed; any other outcome
                                    // is dropped without notice.
                                    if (response != null && response.mCode == 200)
                                    {
                                        try
                                        {
                                            // All four client fields must be present, because get
                                            // on a missing key returns null and getAsString then
                                            // throws. The catch below then skips the whole update,
                                            // including the address.
                                            JsonObject jsonResponse = new JsonParser().parse(response.mResponse).getAsJsonObject();
                                            String firstName = jsonResponse.get("client_first_name").getAsString();
                                            String lastName = jsonResponse.get("client_last_name").getAsString();
                                            String email = jsonResponse.get("client_email").getAsString();
                                            String phone = jsonResponse.get("client_phone").getAsString();
                                            // The instance is obtained before its static fields
                                            // are written, and an empty server value never
                                            // overwrites a stored one.
                                            PersonalData.getInstance(ScanActivity.this);
                                            if (!firstName.isEmpty()) PersonalData.mFirstName = firstName;
                                            if (!lastName.isEmpty()) PersonalData.mLastName = lastName;
                                            if (!email.isEmpty()) PersonalData.mEmail = email;
                                            if (!phone.isEmpty()) PersonalData.mPhone = phone;

                                            // The address object and each of its keys are
                                            // optional; only keys that are present are set on the
                                            // saved address.
                                            JsonObject clientAddressParts = jsonResponse.getAsJsonObject("client_address_parts");
                                            if (clientAddressParts != null)
                                            {
                                                Address addr = new Address();
                                                if (clientAddressParts.has("city")) addr.SetCity(clientAddressParts.get("city").getAsString());
                                                if (clientAddressParts.has("street")) addr.SetAddress(clientAddressParts.get("street").getAsString());
                                                if (clientAddressParts.has("zipcode")) addr.SetZip(clientAddressParts.get("zipcode").getAsString());
                                                if (clientAddressParts.has("more_address")) addr.SetSpecialInstructions(clientAddressParts.get("more_address").getAsString());
                                                if (clientAddressParts.has("bloc")) addr.SetBloc(clientAddressParts.get("bloc").getAsString());
                                                if (clientAddressParts.has("intercom")) addr.SetIntercom(clientAddressParts.get("intercom").getAsString());
                                                if (clientAddressParts.has("floor")) addr.SetFloor(clientAddressParts.get("floor").getAsString());
                                                if (clientAddressParts.has("apartment")) addr.SetApartment(clientAddressParts.get("apartment").getAsString());
                                                AddressMng.getInstance(ScanActivity.this).SaveAddress(addr);
                                            }
                                            // Reached only when every step above succeeded; any
                                            // exception skips it.
                                            syncDeviceStorageToWeb(null);
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }).start();
                    }
                    // A link without the four path parts or with a non-numeric id is ignored
                    catch (JSONException | IndexOutOfBoundsException | NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }, this.getIntent().getData(), this);
    }

    /**
     * Disconnecting stops location updates, and finishing here means a return to this screen
     * starts a fresh launch.
     */
    @Override
    protected void onStop()
    {
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        super.onStop();
        finish();
    }

    /**
     * Receivers are registered on each resume and removed in onPause, so these broadcasts are
     * handled only while the screen is in the foreground.
     */
    @Override
    protected void onResume() 
    {
        IntentFilter intentFilterRGL = new IntentFilter();
        intentFilterRGL.addAction("com.brivolio.clientapp.GET_RESTAURANTS_LOADED");
        registerReceiver(mReceiverRestaurantsLoaded, intentFilterRGL);

        IntentFilter intentFilterRCE = new IntentFilter();
        intentFilterRCE.addAction("com.brivolio.clientapp.GET_RESTAURANTS_CONNECTION_ERROR");
        registerReceiver(mReceiverConnectionError, intentFilterRCE);

        IntentFilter intentFilterACE = new IntentFilter();
        intentFilterACE.addAction("com.brivolio.clientapp.GET_ADDRESS_CONNECTION_ERROR");
        registerReceiver(mReceiverConnectionErrorAddressFetch, intentFilterACE);

        IntentFilter intentFilterAU = new IntentFilter();
        intentFilterAU.addAction("com.brivolio.clientapp.APP_NEEDS_UPDATE");
        registerReceiver(mReceiverAppNeedsUpdate, intentFilterAU);
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        // Unregistering a receiver that is not registered throws; the catch absorbs that.
        try
        {
            unregisterReceiver(mReceiverConnectionError);
            unregisterReceiver(mReceiverAppNeedsUpdate);
            unregisterReceiver(mReceiverRestaurantsLoaded);
            unregisterReceiver(mReceiverConnectionErrorAddressFetch);
        }
        catch (Exception e)
        {
            //do nothing
        }
        // Disconnecting also ends the location updates requested in onConnected.
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        super.onPause();
    }

    /**
     * A java.util.Timer runs its task on a background thread, so the decision is posted to the UI
     * thread. mLocationEnabled is read when the timer fires, not when it is scheduled. Each call
     * creates a new Timer, and the one-shot guard makes extra firings do nothing.
     */
    public void StartTimeoutToDecision(long delay)
    {
        new Timer().schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (mLocationEnabled) GetRestaurantsOrShowDialog();
                    }
                });
            }
        }, delay);
    }

    private void configureAndStartLocation()
    {
        LocationManager locationManager = (LocationManager) this.getSystemService( Context.LOCATION_SERVICE );
        // Location counts as enabled when either provider is on; for example, GPS off with network
        // on still gives true.
        if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) &&
                !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )) {
            mLocationEnabled = false;
        }
        else
            mLocationEnabled = true;

        // The progress circle spins indefinitely while the decision is pending.
        ImageView iv = (ImageView) findViewById(R.id.image_view_scan_progress_circle);
        Animation animation = AnimationUtils.loadAnimation(ScanActivity.this, R.anim.progress_indeterminate_anim);
        animation.setRepeatCount(Animation.INFINITE);
        iv.startAnimation(animation);

        // The geo-IP country lookup runs in parallel with the fused location setup.
        getLocationGeoIp();

        // High accuracy with a 1000 ms interval asks for a fix about every second. Each fix calls
        // onLocationChanged, but only the first call that reaches the decision has any effect.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(1000);

        mGoogleApiClient = new GoogleApiClient.Builder(ScanActivity.this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(ScanActivity.this)
                .addOnConnectionFailedListener(ScanActivity.this).build();

        if (mGoogleApiClient != null) mGoogleApiClient.connect();

        // The settings check runs only when both providers are off, and its answer arrives in
        // onResult.
        if (mGoogleApiClient!= null && !mLocationEnabled)
        {
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
            result.setResultCallback(this);
        }
    }

    /**
     * The flag is set before branching, so a fix that arrives later cannot trigger a second fetch
     * or a second dialog.
     */
    public void GetRestaurantsOrShowDialog()
    {
        if (!mGetRestaurantsOrShowDialogDone)
        {
            mGetRestaurantsOrShowDialogDone = true;

            if (mCurrentLocation != null)
            {
                // The fix is stored in AddressMng before the restaurant task is created.
                SaveCurrentLocation();
                getRestaurants();
            }
            else
            {
                showAddressChooseDialog();
            }
        }
    }

    /**
     * Each call creates and starts a new task; the connection-error retry calls it again.
     */
    public void getRestaurants()
    {
        GetRestaurantsTask gtt = new GetRestaurantsTask(this);
        gtt.Execute();
    }

    /**
     * Posted to the UI thread because it is also reached from a broadcast retry. It is skipped
     * once the activity is finishing, because showing a dialog on a finishing activity can throw.
     */
    public void showAddressChooseDialog()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (!isFinishing())
                {
                    final AddressDialog ad = new AddressDialog(ScanActivity.this, mLocationGeoIp);
                    ad.show();
                }
            }
        });
    }

    /**
     * The OK button is labelled exit and finishes the activity; the cancel button is labelled
     * retry and runs the caller's delegate, so retrying happens through the cancel button.
     */
    public void showDialog(final String title, final String content, final MyDelegate delegateRetry)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final MyDialog md = new MyDialog(ScanActivity.this, true);
                md.SetTitleText(title);
                md.SetContentText(content);

                MyDelegate okDelegate = new MyDelegate()
                {
                    @Override
                    public void Execute(Object... params)
                    {
                        finish();
                    }
                };

                md.SetButtonOkText(mResMng.GetString(R.string.dialog_exit, "dialog_exit"));
                md.SetButtonCancelText(mResMng.GetString(R.string.dialog_retry, "dialog_retry"));
                md.SetCancelDelegate(delegateRetry);
                md.SetOkDelegate(okDelegate);

                md.show();
            }
        });
    }

    /**
     * The blocking request runs on its own thread. An Execute failure is only logged, and the
     * response code then decides whether anything is saved.
     */
    private void getLocationGeoIp()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                String url = Utils.getApiRadix() + "device_location";
                RestClient client = new RestClient(ScanActivity.this);
                client.SetUrl(url);

                try {
                    client.Execute(RequestMethod.GET);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (client.getResponseCode() == 200) {

                    // If parsing fails or the country key is missing, the empty default is saved
                    // as the country.
                    String country = "";
                    try {
                        JSONObject jsonObj = new JSONObject(client.getResponse());
                        country = jsonObj.getString("country");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AddressMng addressMng = AddressMng.getInstance(ScanActivity.this);
                    addressMng.SaveCountry(country);
                }
            }
        }).start();
    }

    /**
     * Each update replaces the stored fix, but once the decision is made these calls only keep
     * mCurrentLocation up to date.
     */
    @Override
    public void onLocationChanged(Location location)
    {
        mCurrentLocation = location;
        GetRestaurantsOrShowDialog();
    }

    @Override
    public void onConnected(Bundle arg0)
    {
        int hasLocationPermission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

        // The last known location may be null on a fresh device, and is not asked for without the
        // permission; the decision then falls back to the address dialog unless
        // onLocationChanged delivers a fix first.
        if (hasLocationPermission == PackageManager.PERMISSION_GRANTED)
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        // Updates are requested only with the permission, so without it no fix ever arrives and
        // the decision falls back to the address dialog.
        if (mGoogleApiClient != null)
        {
            if(hasLocationPermission == PackageManager.PERMISSION_GRANTED)
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }

        // Decides immediately when location is on and no settings dialog is pending, so a null
        // last location leads straight to the address dialog. When location is off, the settings
        // callbacks decide instead.
        if (mLocationEnabled && !mUserEnablesLocationSettings) GetRestaurantsOrShowDialog();
    }

    /**
     * Only called on Android 6 or later, in line with the TargetApi annotation; the answer returns
     * to onRequestPermissionsResult with the same request code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestLocationPermission()
    {
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_CODE_ASK_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode) {

            case REQUEST_CODE_ASK_PERMISSIONS:
                // Scanning starts either way; without permission the address dialog is the fallback
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) startScanning();
                else startScanning();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * A failed or suspended connection is ignored; if location is enabled, the timer still makes
     * the decision, which with no fix opens the address dialog.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }

    @Override
    public void onConnectionSuspended(int i) { }

    /**
     * Any outcome of the settings dialog marks location as enabled so the timer can fire. On OK, a
     * 5000 ms timer gives the newly enabled providers time to deliver a fix, and the client is
     * reconnected if needed. Because mUserEnablesLocationSettings stays true, onConnected does not
     * decide. Any other result decides at once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQUEST_CHECK_SETTINGS:
                mLocationEnabled = true;
                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                        StartTimeoutToDecision(5000);

                        if (!mGoogleApiClient.isConnecting()
                                && !mGoogleApiClient.isConnected())
                            mGoogleApiClient.connect();
                        break;

                    default:
                        GetRestaurantsOrShowDialog();
                        break;
                }
                break;
        }
    }

    /**
     * Receives the settings check started in configureAndStartLocation.
     */
    @Override
    public void onResult(LocationSettingsResult result)
    {
        final Status status = result.getStatus();
        switch (status.getStatusCode())
        {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user a dialog.
                try
                {
                    mUserEnablesLocationSettings = true;
                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                    status.startResolutionForResult(ScanActivity.this, REQUEST_CHECK_SETTINGS);
                }
                catch (IntentSender.SendIntentException e)
                {
                    // Ignore the error.
                }
                break;
            // Satisfied settings and settings that cannot be fixed both lead to an immediate
            // decision.
            default:
                GetRestaurantsOrShowDialog();
                break;
        }
    }

    /**
     * Goes straight to the list when a favorite was already chosen, when the local database has no
     * restaurants, or when Utils.isWLA holds. Otherwise a chooser that cannot be cancelled
     * requires a favorite pick before the list opens.
     */
    public void GoToRestaurantList()
    {
        final ClientLocalDatabaseMng localDB = ClientLocalDatabaseMng.getInstance(this, false);

        if (Utils.GetUserChoseFavorite(ScanActivity.this) ||
                localDB.GetRestaurantList().size() <= 0 ||
                Utils.isWLA(ScanActivity.this))
        {
            startActivity(new Intent(this, RestaurantListActivity.class));

            // The transition is set right after startActivity so it applies to this switch.
            this.overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left);

            this.finish();
        }
        else
        {
            MyDelegate chooseFavoriteDelegate = new MyDelegate()
            {
                @Override
                public void Execute(Object... params)
                {
                    RestaurantDB rdb = null;
                    // When params is null, rdb stays null and is passed on as is; the choice is
                    // still marked as made.
                    if (params != null) rdb = (RestaurantDB) params[0]; //selectedRestaurant
                    localDB.SetFavoriteRestaurant(rdb);

                    Utils.SetUserChoseFavorite(ScanActivity.this);

                    Intent intent = new Intent(ScanActivity.this, RestaurantListActivity.class);
                    startActivity(intent);

                    ScanActivity.this.overridePendingTransition(R.anim.screen_next_to_left, R.anim.screen_current_to_left);

                    ScanActivity.this.finish();
                }
            };

            ChooseFavoriteDialog cfd = new ChooseFavoriteDialog(ScanActivity.this, true);
            cfd.setCancelable(false);
            cfd.SetChooseDelegate(chooseFavoriteDelegate);
            cfd.show();
        }
    }

    /**
     * Falls back to 0,0 when there is no fix, although GetRestaurantsOrShowDialog calls this only
     * when a fix exists.
     */
    public void SaveCurrentLocation()
    {
        AddressMng addrmng = AddressMng.getInstance(this);

        LatLng currentLocationLatLng;

        if (mCurrentLocation != null)
            currentLocationLatLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
        else
            currentLocationLatLng = new LatLng(0, 0);

        addrmng.SaveCurrentLocation(currentLocationLatLng);
    }

    /**
     * When Utils.isWLA holds, the slogan comes from bundled resources and the second line is
     * hidden. Otherwise both lines come from ResourceMng, with the key name as the second
     * argument. Both views share one typeface loaded from assets.
     */
    private void SetInitialStrings()
    {
        TextView tv1 = (TextView) findViewById(R.id.text_view_enjoy);
        TextView tv2 = (TextView) findViewById(R.id.text_view_rest_you_love);

        if (Utils.isWLA(ScanActivity.this))
        {
            tv1.setText(getResources().getString(R.string.launch_screen_first_slogan).toUpperCase());
            tv2.setVisibility(View.GONE);
        }
        else
        {
            tv1.setText(mResMng.GetString(R.string.launch_screen_first_line, "launch_screen_first_line").toUpperCase());
            tv2.setText(mResMng.GetString(R.string.launch_screen_second_line, "launch_screen_second_line"));
        }

        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/museosans-700-webfont.ttf");
        tv1.setTypeface(type);
        tv2.setTypeface(type);
    }

    private void DownloadSelectedLanguage()
    {
        Locale locale = Locale.getDefault();
        String code = locale.getLanguage().toLowerCase();
        String country = locale.getCountry().toLowerCase();

        // The country is added only for three regional variants: a pt_BR locale gives "pt-br",
        // while fr_FR gives just "fr".
        if ((code.contentEquals("pt") && country.contentEquals("br")) ||
                (code.contentEquals("zh") && country.contentEquals("tw")) ||
                (code.contentEquals("es") && country.contentEquals("mx")))
        {
            code = code + "-" + country;
        }

        final String deviceLanguageCode = code;

        new Thread(new Runnable() {

            @Override
            public void run()
            {
                String versionOfTheApp = "0";
                try
                {
                    versionOfTheApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                } catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
                // The pack-list request carries the app identifier as a query parameter.
                String url = Utils.getApiRadix() + "translation/language_pack/";
                RestClient client = new RestClient(ScanActivity.this);
                client.AddParam("app", "brivolio_android");
                client.SetUrl(url);

                try { client.Execute(RequestMethod.GET); }
                catch (Exception e) { e.printStackTrace(); }

                if (client.getResponseCode() == 200)
                {
                    ResourceMng rmng = ResourceMng.getInstance(ScanActivity.this);
                    JsonArray languageArray = new Gson().fromJson(client.getResponse(), JsonArray.class);

                    String selectedLanguageCode = rmng.GetSelectedLanguageCode();
                    // When the stored code is NO_L, the device language code computed above is
                    // matched instead.
                    if (selectedLanguageCode.contentEquals("NO_L")) selectedLanguageCode = deviceLanguageCode;

                    // Every entry read before a match must have all five fields, because their
                    // getters throw on missing keys. The loop stops at the first matching code,
                    // downloads that pack and returns whether or not the download worked, so at
                    // most one pack is fetched.
                    for (int i = 0; i < languageArray.size(); i++)
                    {
                        JsonObject languageObject = languageArray.get(i).getAsJsonObject();
                        String languageCode = languageObject.get("language_code").getAsString();
                        String languageName = languageObject.get("name").getAsString();
                        int languageId = languageObject.get("id").getAsInt();
                        String versionOfTheLanguage = languageObject.get("app_version").getAsString();
                        String urlLanguagePack = languageObject.get("url").getAsString();

                        if (languageCode.contentEquals(selectedLanguageCode))
                        {
                            RestClient client2 = new RestClient(ScanActivity.this);
                            client2.SetUrl(urlLanguagePack);

                            try { client2.Execute(RequestMethod.GET); }
                            catch (Exception e) { e.printStackTrace(); }

                            if (client2.getResponseCode() == 200)
                            {
                                // Selection details and pack contents are saved only after the
                                // pack request itself returns 200.
                                rmng.SaveSelectedLanguage(languageCode, languageName, languageId,
                                        versionOfTheLanguage, urlLanguagePack);
                                rmng.SaveLanguage(languageCode, client2.getResponse());
                            }
                            return;
                        }
                    }
                }
            }
        }).start();
    }
}
