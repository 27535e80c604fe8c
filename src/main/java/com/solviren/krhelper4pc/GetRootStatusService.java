/*
 * Asks RootUtil whether the device is rooted, logs the answer, and inserts it under KEY_ROOTED
 * through the provider's base URI; the test reads it back from URI_STR_ROOTED.
 */
package com.solviren.krhelper4pc;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.solviren.krhelper4pc.providers.ContentProvider4PC;
import com.solviren.krhelper4pc.utils.RootLog;
import com.solviren.krhelper4pc.utils.RootUtil;

/**
 * 获取设备root状况的服务
 * root检测比较耗时，在工作线程中执行，结果写入ContentProvider4PC供pc端读取，完成后服务自行停止
 * 
 */
public class GetRootStatusService extends IntentService
{
	public GetRootStatusService()
	{
		// IntentService uses this name for its worker thread.
		super("GetRootStatusService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		final boolean bRooted = RootUtil.isDeviceRooted();
		RootLog.d("rooted:" + bRooted);
		// Stored as the text "true" or "false", like the mockloc entry.
		ContentValues cv = ContentProvider4PC.createTheContentValues(ContentProvider4PC.KEY_ROOTED, bRooted);
		// The URI is the base one, not the rooted key's. The key inside cv says which entry the
		// value belongs to.
		getContentResolver().insert(Uri.parse(ContentProvider4PC.BASE_URI_STR), cv);
	}
}
