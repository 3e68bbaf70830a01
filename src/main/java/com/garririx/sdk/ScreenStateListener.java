/*
 * Callback pair for screen-on and screen-off events.
 */
package com.garririx.sdk;

public interface ScreenStateListener
{
    public void onScreenOn();

    public void onScreenOff();
}
