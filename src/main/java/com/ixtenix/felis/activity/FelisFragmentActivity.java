package com.ixtenix.felis.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

/**
 * The FragmentActivity that the engine activity stands on. The fragmentActivityOn* methods run only
 * the FragmentActivity part of each callback, for an activity that finishes before its own parts
 * start.
 */
public class FelisFragmentActivity extends FragmentActivity {

    public void fragmentActivityOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void fragmentActivityOnDestroy() {
        super.onDestroy();
    }

    public void fragmentActivityOnNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void fragmentActivityOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
