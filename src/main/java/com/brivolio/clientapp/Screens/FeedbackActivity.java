/*
 * Shows a feedback screen whose button opens an email composer prefilled with a subject and a body
 * of app and device details. On create it sets its labels and keeps the soft keyboard hidden, and
 * its back button closes it with a slide-to-right transition.
 */
package com.brivolio.clientapp.Screens;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolio.clientapp.R;

public class FeedbackActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        SetInitialStrings();
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void button_back_onClick(View v) {
        finish();
        overridePendingTransition(R.anim.screen_next_to_right, R.anim.screen_current_to_right);
    }

    public void feedback_onClick(View v) {
        int version = 0;
        String phoneInfo = new String();
        // The {{_platform_}} placeholder in the localized subject is replaced with "Android".
        String title = mResMng.GetString(R.string.screen_feedback_email_title, "screen_feedback_email_title").replace("{{_platform_}}", "Android");

        try {
            // All body text is built inside this try, so if the package lookup fails the body
            // stays empty.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            phoneInfo += "App version: ";
            phoneInfo += version + "\n";
            phoneInfo += "Android version: ";
            phoneInfo += Build.VERSION.RELEASE;
            phoneInfo += " SDK: " + Build.VERSION.SDK_INT + "\n";
            phoneInfo += "Device info: " + Build.MANUFACTURER + " ; "
                    + Build.PRODUCT + " ; " + Build.MODEL + "\n\n";
            phoneInfo += mResMng.GetString(R.string.screen_feedback_your_message, "screen_feedback_your_message") + "\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the apps that can handle the intent to email clients.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@app.example"});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, phoneInfo);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the intent, a short toast is shown instead of the activity
            // crashing.
            Toast.makeText(this, mResMng.GetString(R.string.screen_feedback_no_email_clients, "screen_feedback_no_email_clients"), Toast.LENGTH_SHORT).show();
        }
    }

    private void SetInitialStrings() {
        TextView title = (TextView) findViewById(R.id.text_view_screen_title);
        TextView text = (TextView) findViewById(R.id.text_view_feedback_text);
        Button button = (Button) findViewById(R.id.button_feedback);

        title.setText(mResMng.GetString(R.string.screen_feedback_title, "screen_feedback_title"));
        text.setText(mResMng.GetString(R.string.screen_feedback_text, "screen_feedback_text"));
        button.setText(mResMng.GetString(R.string.screen_feedback_screen_button, "screen_feedback_screen_button"));
    }
}
