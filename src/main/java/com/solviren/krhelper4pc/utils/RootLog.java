/*
 * Thin wrappers over android.util.Log that write every message under one tag at the chosen level,
 * each guarded by a compile-time switch.
 */
package com.solviren.krhelper4pc.utils;

import android.util.Log;

public class RootLog
{
    public static final String TAG = "PcKrHelper";
    /**
     * Being a constant, setting this false turns every method here into a no-op.
     */
    public static final boolean LOG_SWITCH_ON = true;

    /**
     * 写入log---默认为info级别
     * @param log
     */
    public static void write(String log)
    {
    	// write and i behave the same, both logging at info level.
    	if(LOG_SWITCH_ON)
    	{
    		Log.i(TAG, log);
    	}
    }
	
    public static void i(String log)
    {
    	if(LOG_SWITCH_ON)
    	{
    		Log.i(TAG, log);
    	}
    }
    
    public static void d(String log)
    {
    	if(LOG_SWITCH_ON)
    	{
    		Log.d(TAG, log);
    	}
    }
    
    public static void e(String log)
    {
    	if(LOG_SWITCH_ON)
    	{
    		Log.e(TAG, log);
    	}
    }
    
    public static void e(String log, Throwable t)
    {
    	if(LOG_SWITCH_ON)
    	{
    		Log.e(TAG, log, t);
    	}	
    }
    
    public static void w(String log)
    {
    	if(LOG_SWITCH_ON)
    	{
    		Log.w(TAG, log);
    	}
    }
    
    public static void w(String log, Throwable t)
    {
    	if(LOG_SWITCH_ON)
    	{
    		Log.w(TAG, log, t);
    	}	
    }
}
