/*
 * Keeps one hidden WebView, shared by every subclass through a static field, that moves the user's
 * personal data and saved addresses between the device and the loaded page's web storage. The
 * first activity created in the process loads the page. When loading finishes, the code either
 * pulls stored data from the page (when the device holds nothing) or pushes the device data. After
 * a push the page returns a value, the device copies are cleared and a pull follows. The resume
 * and stop callbacks keep static flags that record whether an activity of the app is in the
 * foreground.
 */
package com.brivolio.clientapp.Screens;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.brivolio.clientapp.Address;
import com.brivolio.clientapp.AddressMng;
import com.brivolio.clientapp.EventMng.EventMng;
import com.brivolio.clientapp.MyDelegate;
import com.brivolio.clientapp.PersonalData;
import com.brivolio.clientapp.ResourceMng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

/**
 * Subclasses inherit the WebView setup in onCreate and the foreground tracking in onResume and
 * onStop. The two sync methods are public so other code can trigger a push or pull on the shared
 * WebView.
 */
public class BaseActivity extends Activity {
    /**
     * Set to true in every onResume. It is reset to false in onStop only when the stopping
     * activity is the one that resumed last.
     */
    public static Boolean mIsAppStarted = false;
    /**
     * Holds the Class.toString text of the last resumed activity, for example "class " followed by
     * the full class name.
     */
    public static String mPreviousActivity = "";

    public ResourceMng mResMng = null;

    /**
     * Static, so it outlives the activity that created it and is reused by every later
     * BaseActivity in the same process.
     */
    protected static  WebView mCommunicationWebView;
    public EventMng mEventMng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Obtained before super.onCreate, so the resource manager is already available to anything
        // the framework triggers during the superclass call.
        mResMng = ResourceMng.getInstance(this);
        super.onCreate(savedInstanceState);
        // Remote inspection of the pages and their storage only in a debuggable build
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Init EventMng instance
        mEventMng = EventMng.getInstance(this);

        // Init web view only once
        if (mCommunicationWebView == null) {
            // Created with the current activity as its context, since this block runs only for the
            // first activity that finds the field null.
            mCommunicationWebView = new WebView(this);
            WebSettings webSettings = mCommunicationWebView.getSettings();
            // Both sync methods call page functions through evaluateJavascript, which needs
            // JavaScript enabled. DOM storage lets the page keep data in web storage.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setAllowFileAccess(true);

            // The page provides the saveDataToLocalStorage and loadDataFromLocalStorage functions
            // that the sync methods call. In this class those calls start only from
            // onPageFinished, after the page has loaded.
            mCommunicationWebView.loadUrl("https://www.mealorder.example/mobile/app.html");

            // onPageFinished can fire more than once for the same WebView, for example on reloads.
            // Each time, the push-or-pull decision below is made again against the current device
            // state.
            mCommunicationWebView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView webView, String url) {
                   // If nothing is saved on the device, load data from web storage
                   // Otherwise send the device data to web storage first
                   final PersonalData personalData = PersonalData.getInstance(BaseActivity.this);
                   final AddressMng addressMng = AddressMng.getInstance(BaseActivity.this);
                // The device counts as empty only when no email is stored and there are no old
                // addresses. For example, an empty email with 0 old addresses takes the pull path,
                // while a stored email or at least one old address takes the push path.
                if (personalData.GetEmail().isEmpty() && addressMng.GetOldAddressList().size() <= 0) {
                    syncWebStorageToDevice();

                }
                else {
                    // Filling static instances with already saved values
                    PersonalData.mFirstName = personalData.GetFirstName();
                    PersonalData.mLastName = personalData.GetLastName();
                    PersonalData.mEmail = personalData.GetEmail();
                    PersonalData.mPhone = personalData.GetPhone();
                    // The push iterates GetAddressList, so the old saved list is copied into the
                    // current list before the push is sent.
                    addressMng.SetAddressList(addressMng.GetOldAddressList());

                    // Runs only when the push script returns a value other than null. Clearing the
                    // saved fields here means the next page load sees an empty device and takes the
                    // pull-only path.
                    MyDelegate clearLocalDataDelegate =  new MyDelegate() {
                        @Override
                        public void Execute(Object... params) {
                            // Clear local storage after successfully sending info to web
                            personalData.SaveFirstName("");
                            personalData.SaveLastName("");
                            personalData.SaveEmail("");
                            personalData.SavePhone("");

                            addressMng.ClearOldAddressList();
                            syncWebStorageToDevice();
                        }
                    };
                    // Pushes with the clearing delegate. If the script returns null, the device
                    // data stays as it is and the same push happens on the next page load.
                    syncDeviceStorageToWeb(clearLocalDataDelegate);
                }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        // The flags are set before super.onResume, so they are already true while the subclass's
        // own resume work runs.
        mIsAppStarted = true;
        PersonalData personalData = PersonalData.getInstance(this);
        personalData.SetAppIsStarted(true);
        // Concatenating with "" turns the Class object into its toString text, which onStop
        // compares against.
        mPreviousActivity = "" + this.getClass();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Only passes the call to the superclass, since no sync or flag work happens on pause.
        super.onPause();
    }

    @Override
    protected void onStop()
    {
        // When moving from activity A to activity B, B's onResume normally runs before A's onStop,
        // so the name no longer matches A and the flag stays true. Only the last resumed activity
        // clears it when it stops, as happens when the app goes to the background.
        if (mPreviousActivity.contentEquals("" + this.getClass())) {
            mIsAppStarted = false;
            PersonalData personalData = PersonalData.getInstance(this);
            personalData.SetAppIsStarted(false);
        }
        super.onStop();
    }

    /**
     * Serialises the user fields and all current addresses into one JSON object and hands it to
     * the page. The work runs on the UI thread because the WebView is driven from there.
     * finishDelegate may be null.
     */
    public void syncDeviceStorageToWeb(final MyDelegate finishDelegate) {
       runOnUiThread(new Runnable() {
           public void run()
           {
                   PersonalData personalData = PersonalData.getInstance(BaseActivity.this);
                   AddressMng addressMng = AddressMng.getInstance(BaseActivity.this);

                   // json objects for the user data and for all user´s addresses
                   JsonObject userDataJsonObj = new JsonObject();
                   JsonObject addressesJsonObj = new JsonObject();

                   // add user data only if an email is set
                   if (!PersonalData.mEmail.isEmpty()) {
                       userDataJsonObj.addProperty("firstName", PersonalData.mFirstName);
                       userDataJsonObj.addProperty("lastName", PersonalData.mLastName);
                       userDataJsonObj.addProperty("phone", PersonalData.mPhone);
                       userDataJsonObj.addProperty("email", PersonalData.mEmail);
                   }

                   // Addresses are keyed by name in addressesJsonObj, so two addresses with the
                   // same name end with only the last one sent, because JsonObject.add replaces an
                   // existing key.
                   for (Address address : addressMng.GetAddressList()) {
                       // a json object for every single user´s address data
                       JsonObject addressJsonObj = new JsonObject();
                       // add data into single json object
                       addressJsonObj.addProperty("city", address.GetCity());
                       addressJsonObj.addProperty("street", address.GetAddress());
                       addressJsonObj.addProperty("latitude", address.GetLatitude());
                       addressJsonObj.addProperty("longitude", address.GetLongitude());
                       addressJsonObj.addProperty("skipped", address.GetPinSkipped());
                       addressJsonObj.addProperty("zipcode", address.GetZip());
                       // Null optional fields are sent as empty strings. The pull path treats an
                       // empty string as "not set".
                       addressJsonObj.addProperty("bloc", address.GetBloc() != null ? address.GetBloc() : "");
                       addressJsonObj.addProperty("intercom", address.GetIntercom() != null ? address.GetIntercom() : "");
                       addressJsonObj.addProperty("floor", address.GetFloor() != null ? address.GetFloor() : "");
                       addressJsonObj.addProperty("apartment", address.GetApartment() != null ? address.GetApartment() : "");
                       addressJsonObj.addProperty("moreAddress", address.GetSpecialInstructions());

                       // set actual address code for sync
                       if (addressMng.GetReferenceLocationIsAddress() && address.GetName().contentEquals(addressMng.GetCurrentAddressName())) {
                           userDataJsonObj.addProperty("currentAddressCode", address.GetName());
                       }

                       // add placeholder delivery data into single json object
                       JsonObject deliveryAreasObj = new JsonObject();
                       // Every address is sent with outsideDelivery set to false, whatever its
                       // real delivery area is.
                       deliveryAreasObj.addProperty("outsideDelivery", false);
                       addressJsonObj.add("deliveryAreasInfo", deliveryAreasObj);

                       // add single json object keyed by address name
                       addressesJsonObj.add(address.GetName(), addressJsonObj);
                   }

                   // The literal is the version sent when the package lookup throws. Otherwise the
                   // installed versionName replaces it.
                   String ver = "1.1.90";
                   try {
                       ver = BaseActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                   } catch (PackageManager.NameNotFoundException e) {
                       e.printStackTrace();
                   }

                   // add all extracted data to one object
                   userDataJsonObj.add("addresses", addressesJsonObj);

                   // prepare arguments for android code in web
                   String currentVersionArgument = "'" + ver + "'";

                   // Send data to javascript for processing
                   String userDataArgument = new JsonPrimitive(userDataJsonObj.toString()).toString();
                   // The resulting call has the shape saveDataToLocalStorage("<escaped
                   // json>",'android','<version>').
                   final String functionToSendInfoToWebJS = "saveDataToLocalStorage(" + userDataArgument + ",'" + "android" +"'," + currentVersionArgument + ")";
                   mCommunicationWebView.evaluateJavascript(functionToSendInfoToWebJS, new ValueCallback<String>() {
                       @Override
                       public void onReceiveValue(String value) {
                           // run the finish delegate once the script returned a value; a failed or
                           // missing script arrives as the text "null"
                           if (value != null && !value.contentEquals("null") && finishDelegate !=  null) {
                               finishDelegate.Execute();
                           }
                       }
                   });
               }
       });
    }

    /**
     * Asks the page for its stored data, then writes the result into the PersonalData static
     * fields and saves the addresses through AddressMng. It runs on the UI thread like the push.
     */
    public void syncWebStorageToDevice() {
       runOnUiThread(new Runnable() {
           public void run()
           {
                   String ver = "1.1.90";
                   try {
                       ver = BaseActivity.this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                   } catch (PackageManager.NameNotFoundException e) {
                       e.printStackTrace();
                   }
                   String currentVersionArgument = "'" + ver + "'";

                   // The resulting call has the shape
                   // loadDataFromLocalStorage('android','<version>'). It passes the same platform
                   // tag and version as the push.
                   String functionToSendInfoToAndroidJS = "loadDataFromLocalStorage('" + "android" +"'," + currentVersionArgument + ")";
                   mCommunicationWebView.evaluateJavascript(functionToSendInfoToAndroidJS, new ValueCallback<String>() {
                       @Override
                       public void onReceiveValue(String value) {
                           // A script that returns nothing, or fails, gives the text "null". In
                           // that case nothing on the device is changed.
                           if (value != null && !value.contentEquals("null")) {
                               PersonalData personalData = PersonalData.getInstance(BaseActivity.this);
                               AddressMng addressMng = AddressMng.getInstance(BaseActivity.this);

                               JsonParser jsonParser = new JsonParser();
                               JsonObject addressesJsonObj = null;
                               // evaluateJavascript hands back the script result JSON-encoded, so
                               // a returned string arrives as a JSON string literal; decoding it
                               // gives back the raw object text, quotes and backslashes included.
                               String json = jsonParser.parse(value).getAsString();

                            // Get object from local storage json
                               try {
                                   // If the decoded text is not valid JSON, the method returns
                                   // before touching any PersonalData or address state.
                                   addressesJsonObj = jsonParser.parse(json).getAsJsonObject();
                               } catch (JsonSyntaxException e) {
                                   e.printStackTrace();
                                   return;
                               }

                               String userFirstName = "";
                               String userLastName = "";
                               String userEmail = "";
                               String userPhone = "";

                            // Parse user data fields one by one
                               if (!addressesJsonObj.isJsonNull()) {
                                   // The first field that fails to read as a string stops the
                                   // block and is logged. Fields read before it keep their values,
                                   // and the rest stay "".
                                   try {
                                       if (addressesJsonObj.has("firstName")) {
                                           userFirstName = addressesJsonObj.get("firstName").getAsString();
                                       }

                                       if (addressesJsonObj.has("lastName")) {
                                           userLastName = addressesJsonObj.get("lastName").getAsString();
                                       }

                                       if (addressesJsonObj.has("email")) {
                                           userEmail = addressesJsonObj.get("email").getAsString();
                                       }

                                       if (addressesJsonObj.has("phone")) {
                                           userPhone = addressesJsonObj.get("phone").getAsString();
                                       }
                                   }
                                   catch (Exception e) {
                                       Exception exception = new Exception("WEB_VIEW-" + value+ " AND  " + json);
                                       Crashlytics.logException(exception);
                                   }
                               }

                               // These are overwritten even when the fields are absent, so the
                               // device then holds empty strings for them.
                               PersonalData.mFirstName = userFirstName;
                               PersonalData.mLastName = userLastName;
                               PersonalData.mEmail = userEmail;
                               PersonalData.mPhone = userPhone;

                               // Each entry key is the address name that the push used as its key.
                               // The "addresses" object must be present for the loop to start.
                               for (Map.Entry<String, JsonElement> entry : addressesJsonObj.get("addresses").getAsJsonObject().entrySet()) {
                                   JsonObject singleAddressJsonObj = entry.getValue().getAsJsonObject();
                                   if (!singleAddressJsonObj.isJsonNull()) {
                                       try {
                                           String city = singleAddressJsonObj.get("city").getAsString();
                                           String street = singleAddressJsonObj.get("street").getAsString();
                                           double latitude = singleAddressJsonObj.get("latitude").getAsDouble();
                                           double longitude = singleAddressJsonObj.get("longitude").getAsDouble();
                                           // Stays false when "skipped" cannot be read as a
                                           // boolean and its text is not exactly "true".
                                           Boolean skipped = false;
                                           // Defensive get - skipped may come as a string instead of a boolean
                                           try {
                                               skipped = singleAddressJsonObj.get("skipped").getAsBoolean();
                                           } catch (Exception e) {
                                               JsonElement skippedElem = singleAddressJsonObj.get("skipped");
                                               if (skippedElem != null) {
                                                   String skippedString = skippedElem.getAsString();
                                                   if (skippedString.contentEquals("true"))
                                                       skipped = true;
                                               }
                                           }
                                           String zipcode = singleAddressJsonObj.get("zipcode").getAsString();
                                           String bloc = singleAddressJsonObj.get("bloc").getAsString();
                                           String intercom = singleAddressJsonObj.get("intercom").getAsString();
                                           String floor = singleAddressJsonObj.get("floor").getAsString();
                                           String apartment = singleAddressJsonObj.get("apartment").getAsString();
                                           String specInstructions = singleAddressJsonObj.get("moreAddress").getAsString();

                                           // Read from the top-level object for each address,
                                           // because the push stores it beside the addresses and
                                           // not inside them.
                                           String currentAddressCode = null;
                                           if (addressesJsonObj.has("currentAddressCode")) {
                                               currentAddressCode = addressesJsonObj.get("currentAddressCode").getAsString();
                                           }

                                           Address adress = new Address();
                                           adress.SetName(entry.getKey());
                                           adress.SetCity(city);
                                           adress.SetAddress(street);
                                           adress.SetLatitude(latitude);
                                           adress.SetLongitude(longitude);
                                           adress.SetPinSkipped(skipped);
                                           adress.SetZip(zipcode);
                                           adress.SetSpecialInstructions(specInstructions);

                                           // Empty optional fields are left unset, mirroring the
                                           // push, which sends unset values as "".
                                           if (!bloc.isEmpty())
                                               adress.SetBloc(bloc);

                                           if (!intercom.isEmpty())
                                               adress.SetIntercom(intercom);

                                           if (!floor.isEmpty())
                                               adress.SetFloor(floor);

                                           if (!apartment.isEmpty())
                                               adress.SetApartment(apartment);

                                           // Only addresses whose pin was not skipped are saved.
                                           // Skipped addresses are dropped from the device.
                                           if (skipped == false) {
                                               addressMng.SaveAddress(adress);

                                               // check if actual address code need to be saved
                                               if (currentAddressCode != null && currentAddressCode.contentEquals(adress.GetName())) {
                                                   addressMng.SaveCurrentAddressName(adress.GetName());
                                                   addressMng.SetReferenceLocationIsAddress(true);
                                               }
                                           }

                                       } catch (Exception e) {
                                           Exception exception = new Exception("WEB_VIEW-" + value+ " AND  " + json);
                                           Crashlytics.logException(exception);
                                       }
                                   }
                               }
                           }
                       }
                   });
               }
       });
    }
}
