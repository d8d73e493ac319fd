/*
 * Application class that initializes the Branch SDK when the app process starts.
 */
package com.brivolio.clientapp;

import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import io.branch.referral.Branch;

public class BranchMultidexApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        Branch.getInstance(this);
        // MultiDexApplication already installs multidex in attachBaseContext; this call runs after
        // Branch is initialized.
        MultiDex.install(this);
    }
}
