/*
 * Acts on broadcast actions. Each of the three request actions gathers one device fact and writes
 * it into the provider, and each of the three acknowledgement actions deletes the matching row, so
 * a stored row lives from its request until its acknowledgement. A null context or resolver, or an
 * unknown action, does nothing.
 */
package com.solviren.krhelper4pc.receivers;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.solviren.krhelper4pc.GetRootStatusService;
import com.solviren.krhelper4pc.providers.ContentProvider4PC;
import com.solviren.krhelper4pc.utils.PhoneInfoUtil;
import com.solviren.krhelper4pc.utils.RootLog;

/**
 * 用来获取设备信息并以广播的形式将结果返回给pc端
 * 有信息处理请求、处理完成和结果返回被统一分配到这个广播接收器进行处理
 * 
 */
public class BroadcastReceiver4PC extends BroadcastReceiver
{
	/**
	 * 获取的信息分为以下几个片区：
	 * 1、请求获取某个设备信息 由pc发出 手机响应
	 * 2、手机将请求结果信息 由手机发出 pc响应
	 * 3、pc清楚广播记录信息 由pc发出 手机响应
	 */
	// 以下为手机响应pc端广播   结果用来构建
	private static final String ACTION_GET_IMEI = "com.solviren.krhelper4pc.action.GET_IMEI";
	private static final String ACTION_GET_MOCK_LOCATION_STATUS = "com.solviren.krhelper4pc.action.GET_MOCK_LOCATION_STATUS";
	private static final String ACTION_GET_DEVICE_ROOT_STATUS = "com.solviren.krhelper4pc.action.GET_DEVICE_ROOT_STATUS";
	
	// 以下为pc端响应手机端广播   结果用来展示
	private static final String ACTION_IMEI_GOT ="com.solviren.krhelper4pc.action.IMEI_GOT";
	private static final String ACTION_MOCK_LOCATION_STATUS_GOT = "com.solviren.krhelper4pc.action.MOCK_LOCATION_STATUS_GOT";
	private static final String ACTION_DEVICE_ROOT_STATUS_GOT = "com.solviren.krhelper4pc.action.DEVICE_ROOT_STATUS_GOT";
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(null != context)
		{
			// A null intent gives a null action, which matches no branch because equals is called
			// on the constants.
			final String action = (null == intent ? null : intent.getAction());
			final ContentResolver cr = context.getContentResolver();
			if(null != cr)
			{
				RootLog.d("action:" + action);
				ContentValues cv = null;
				
				// 获取imei 是唯一标识  一定不能失败  无论如何都有要获得一个信息
				if(ACTION_GET_IMEI.equals(action))
				{
					final String imei = PhoneInfoUtil.getImei(context);
					cv = ContentProvider4PC.createTheContentValues(ContentProvider4PC.KEY_IMEI, imei);
					// The base URI is enough here because the provider takes the key from the
					// values, not the URI.
					cr.insert(Uri.parse(ContentProvider4PC.BASE_URI_STR), cv);
				}
				// 获取是否允许模拟地理位置信息 
				else if(ACTION_GET_MOCK_LOCATION_STATUS.equals(action))
				{
					final boolean bRet = PhoneInfoUtil.isMockLocationAllowed(context);
					// The boolean is stored as the text true or false.
					cv = ContentProvider4PC.createTheContentValues(ContentProvider4PC.KEY_MOCKLOC, bRet);
					cr.insert(Uri.parse(ContentProvider4PC.BASE_URI_STR), cv);
				}
				// 获取设备root状况由于特别耗时  另起服务异步执行
				else if(ACTION_GET_DEVICE_ROOT_STATUS.equals(action))
				{
					 // The root check is not done here; the service is started and this branch
					 // writes nothing to the provider.
					 Intent serviceIntent = new Intent(context, GetRootStatusService.class);
					 context.startService(serviceIntent);
				}
				
				// 收到pc响应  表示pc端已经接收到了之前手机端回复的请求信息  此刻手机端需要把缓存的广播记录删除掉
				else if(ACTION_IMEI_GOT.equals(action))
				{
					// Each acknowledgement deletes through the per-key URI, which the provider
					// maps back to the same key the request wrote.
					cr.delete(Uri.parse(ContentProvider4PC.URI_STR_IMEI), null, null);
				}
				else if(ACTION_MOCK_LOCATION_STATUS_GOT.equals(action))
				{
					cr.delete(Uri.parse(ContentProvider4PC.URI_STR_MOCKLOC), null, null);
				}
				else if(ACTION_DEVICE_ROOT_STATUS_GOT.equals(action))
				{
					cr.delete(Uri.parse(ContentProvider4PC.URI_STR_ROOTED), null, null);
				}
			}
		}
	}
}
