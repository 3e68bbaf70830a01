/*
 * Watches screen on/off broadcasts: setListener stores the listener and then registers the
 * receiver, which forwards each broadcast to it.
 */
package com.garririx.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.Method;

public class ScreenStateMonitor
{
    private Context context;
    private ScreenStateReceiver receiver = null;
    private static Method isScreenOnMethod;

    ScreenStateListener listener = null;

    public ScreenStateMonitor(Context context)
    {
        this.context = context;
        receiver = new ScreenStateReceiver(this);
        try
        {
        	isScreenOnMethod = PowerManager.class.getMethod("isScreenOn");
        }
        catch (NoSuchMethodException nsme)
        {
            
            nsme.printStackTrace();
        }
    }

    public void setListener(ScreenStateListener listener)
    {
        this.listener = listener;
        // The listener is set before registering, so the receiver never sees a null listener; each
        // call registers again.
        register();
    }
    
    public void unregister()
    {
        // Valid only after setListener has registered the receiver; unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        context.unregisterReceiver(this.receiver);
    }
    
    private void register()
    {
        final IntentFilter theFilter = new IntentFilter();
        // These screen actions are delivered only to receivers registered in code, not to ones
        // declared in the manifest.
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(this.receiver, theFilter);
    }
}
