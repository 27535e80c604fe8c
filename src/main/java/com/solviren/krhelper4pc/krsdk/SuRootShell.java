/*
 * Launches su with its error output merged into its standard output. A helper thread writes the id
 * command, closes su's input and collects every output line until the stream ends. The caller
 * waits at most the timeout, then destroys the process and searches the collected text for uid=0
 * to pick the root or non-root type. The type is fixed per instance, and a su that cannot be
 * launched yields null instead of an instance.
 */
package com.solviren.krhelper4pc.krsdk;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.regex.Pattern;

import com.solviren.krhelper4pc.utils.RootLog;

/**
 * su shell
 * 启动su并让它执行id，根据返回的uid判断是否取得root权限
 * 
 */
public final class SuRootShell
{
	// uid 0 的 shell
	public static final int SHELL_TYPE_ROOT = 4;
	// su 能启动，但没有得到 root
	private static final int SHELL_TYPE_NOT_ROOT = 0;
	// su 最多等待的时间，防止 su 等待密码等情况下卡住
	private static final long TIMEOUT_MS = 10000;
	// id 的回答中 uid 为 0 即为 root
	private static final Pattern UID_ROOT = Pattern.compile("\\buid=0\\b");
	
	private final int mShellType;
	
	private SuRootShell(final int shellType)
	{
		mShellType = shellType;
	}
	
	/**
	 * 获取 su shell
	 * @return su 无法启动时为null
	 */
	public static SuRootShell getSuRootShell()
	{
		final Process process;
		try
		{
			// Merging stderr means one reader drains everything, so refusal messages are captured
			// too and a full error pipe cannot stall su.
			process = new ProcessBuilder("su").redirectErrorStream(true).start();
		}
		catch (Throwable e)
		{
			RootLog.w("su can not be started", e);
			return null;
		}
		
		final StringBuilder answer = new StringBuilder();
		Thread talker = new Thread("SuRootShell")
		{
			@Override
			public void run()
			{
				try
				{
					OutputStream in = process.getOutputStream();
					in.write("id\n".getBytes());
					// Closing su's input lets it exit after id, so readLine reaches the end of the
					// stream instead of blocking.
					in.close();
				}
				catch (Throwable e)
				{
					// su may already have ended, e.g. after refusing; its output is still read.
					RootLog.w("su input:" + e);
				}
				
				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					while (null != (line = reader.readLine()))
					{
						// The caller may read answer after the join times out while this thread is
						// still appending, so both sides lock it.
						synchronized (answer)
						{
							answer.append(line).append('\n');
						}
					}
					process.waitFor();
				}
				catch (Throwable e)
				{
					RootLog.w("su output:" + e);
				}
			}
		};
		talker.start();
		
		try
		{
			talker.join(TIMEOUT_MS);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag; the process is still destroyed and whatever text was
			// gathered is still judged.
			Thread.currentThread().interrupt();
		}
		// Ends a su that is still waiting (for a password, say); the reader then sees the end of its output.
		process.destroy();
		
		final String id;
		synchronized (answer)
		{
			id = answer.toString();
		}
		RootLog.d("su id:" + id);
		// "uid=0(root) gid=0(root)" matches. "uid=2000(shell)" does not, and neither does
		// "uid=01", because \b needs a boundary after the 0. Empty output gives the non-root type.
		return new SuRootShell(UID_ROOT.matcher(id).find() ? SHELL_TYPE_ROOT : SHELL_TYPE_NOT_ROOT);
	}
	
	public int getShellType()
	{
		return mShellType;
	}
}
