/*
 * Lifecycle interface that a channel adapter registers through MidBaseChannelApi.setLifeCycle.
 * MidSdk.LifeCycle forwards the activity's calls to it for as long as the current adapter has one
 * registered.
 */
package com.tellelix.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The activity's lifecycle calls, as a channel adapter receives them.
 */
public interface IMidLifeCycle {

    /**
     * Takes a Context rather than relying on an activity reference, unlike the other callbacks.
     */
    void onCreate(Context context, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    /**
     * Same contract as the activity callback: grantResults lines up index by index with
     * permissions.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onBackPressed();

    void onAttachedToWindow();

    void onWindowFocusChanged(boolean hasFocus);

    void finish();
}
