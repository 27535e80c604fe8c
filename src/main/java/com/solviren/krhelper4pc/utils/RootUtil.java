/*
 * Reports root status by asking SuRootShell for a shell and checking its type.
 */
package com.solviren.krhelper4pc.utils;

import com.solviren.krhelper4pc.krsdk.SuRootShell;

/**
 * 本类提供设备root状况相关信息的获取
 * 信息包括设备是否root
 * 
 */
public final class RootUtil
{
	private RootUtil()
	{
		
	}
	
	/**
	 * 设备是否root
	 * 通过获取su shell的类型来判断是否被root
	 * @return 已root时为true
	 */
	public static boolean isDeviceRooted()
	{
		boolean bResult = false;
		
		// 获取root shell，仅类型为4时视为已root
		final SuRootShell rootShell = SuRootShell.getSuRootShell();
		// A null shell or any type other than SHELL_TYPE_ROOT yields false.
		if((null != rootShell) && (rootShell.getShellType() == SuRootShell.SHELL_TYPE_ROOT))
		{
			bResult = true;
		}
		
		return bResult;
	}
}
