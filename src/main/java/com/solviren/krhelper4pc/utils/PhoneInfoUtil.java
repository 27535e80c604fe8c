/*
 * Reads two device facts without throwing: the device id from the telephony service and the
 * mock-location secure setting, each falling back to a fixed default when reading fails.
 */
package com.solviren.krhelper4pc.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 本类提供手机设备相关信息的获取
 * 信息包括IMEI、是否允许模拟地理位置等
 * （root状况获取由于耗时较长这里就不提供了）
 * 
 */
public final class PhoneInfoUtil
{
	private static final String EXCEPTION_IMEI = "XXOO_ERR";
	
	private PhoneInfoUtil()
	{
		
	}
	
	/**
	 * 获取手机的imei
	 * @param context
	 * @return (有可能为毫无意义的信息 如字符串"XXOO_ERR"等)
	 */
	public static String getImei(Context context)
	{
		// Kept when the id is null or empty or any exception is thrown, e.g. a missing permission.
		String result = EXCEPTION_IMEI;
		
		try
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			if(!TextUtils.isEmpty(imei))
			{
				result = imei;
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 获取当前设备是否允许模拟位置
	 * @param context
	 * @return 允许时为true
	 */
	public static boolean isMockLocationAllowed(Context context)
	{
		boolean bResult = false;
		
		try
		{
			// Only a stored 1 counts as allowed; a missing setting defaults to 0, giving false.
			bResult = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) == 1;
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		return bResult;
	}
}
