/*
 * Robolectric tests that act as the PC side. Each sends an action broadcast, runs the main looper
 * so the receiver handles it, and then reads the provider rows for one key URI. The tests check
 * how values are stored, replaced and cleared per key, and that the root check goes through
 * GetRootStatusService. They also check that unknown URIs return nothing and that the receiver
 * logs its steps.
 */
package com.solviren.krhelper4pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.solviren.krhelper4pc.providers.ContentProvider4PC;

/**
 * Plays the PC's part: broadcasts through the application context, reads through its ContentResolver.
 */
@RunWith(RobolectricTestRunner.class)
public class PcJobsTest
{
	private static final String ACTION = "com.solviren.krhelper4pc.action.";
	
	private final Application mApp = RuntimeEnvironment.getApplication();
	
	private void broadcast(final String action)
	{
		mApp.sendBroadcast(new Intent(ACTION + action));
		// Idling the main looper delivers the pending broadcast now. Without it the receiver would
		// not have run when the assertions query the provider.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	/**
	 * @return the stored values of the key, one per row
	 */
	private String stored(final String uri)
	{
		Cursor c = mApp.getContentResolver().query(Uri.parse(uri), null, null, null, null);
		StringBuilder values = new StringBuilder();
		while (c.moveToNext())
		{
			// Rows are joined with commas, so two rows for one key would read "a,b". The
			// single-value asserts therefore also prove that a second GET replaces the row rather
			// than adding one.
			values.append(values.length() == 0 ? "" : ",").append(c.getString(c.getColumnIndexOrThrow(ContentProvider4PC.PHONEINFO_COLUMN_VALUE)));
		}
		c.close();
		return values.toString();
	}
	
	@Test
	public void getImeiStoresDeviceIdAndReplacesIt()
	{
		TelephonyManager tm = mApp.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("356938035643809");
		broadcast("GET_IMEI");
		assertEquals("356938035643809", stored(ContentProvider4PC.URI_STR_IMEI));
		
		shadowOf(tm).setDeviceId("");
		broadcast("GET_IMEI");
		// An empty device id is expected to be stored as this error marker rather than as an empty
		// value.
		assertEquals("XXOO_ERR", stored(ContentProvider4PC.URI_STR_IMEI));
	}
	
	@Test
	public void getMockLocationStatusStoresTrueOrFalse()
	{
		Settings.Secure.putInt(mApp.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 1);
		broadcast("GET_MOCK_LOCATION_STATUS");
		assertEquals("true", stored(ContentProvider4PC.URI_STR_MOCKLOC));
		
		Settings.Secure.putInt(mApp.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
		broadcast("GET_MOCK_LOCATION_STATUS");
		assertEquals("false", stored(ContentProvider4PC.URI_STR_MOCKLOC));
	}
	
	@Test
	public void eachGotDeletesOnlyItsOwnKey()
	{
		broadcast("GET_IMEI");
		broadcast("GET_MOCK_LOCATION_STATUS");
		
		broadcast("IMEI_GOT");
		// No rows gives an empty string, so the IMEI key is gone while the mock-location row
		// remains.
		assertEquals("", stored(ContentProvider4PC.URI_STR_IMEI));
		assertEquals("false", stored(ContentProvider4PC.URI_STR_MOCKLOC));
		
		broadcast("MOCK_LOCATION_STATUS_GOT");
		assertEquals("", stored(ContentProvider4PC.URI_STR_MOCKLOC));
	}
	
	@Test
	public void getDeviceRootStatusStoresSuAnswer()
	{
		broadcast("GET_DEVICE_ROOT_STATUS");
		// The broadcast only queues the service start. Robolectric does not run started services
		// by itself, so the intent is taken here and handled by hand.
		Intent started = shadowOf(mApp).getNextStartedService();
		assertEquals(GetRootStatusService.class.getName(), started.getComponent().getClassName());
		
		// handleIntent runs onHandleIntent on the test thread, so the provider is written before
		// the next line reads it.
		Robolectric.buildIntentService(GetRootStatusService.class, started).create().handleIntent().destroy();
		// Tests run as root here, and su gives uid 0.
		assertEquals("true", stored(ContentProvider4PC.URI_STR_ROOTED));
		
		broadcast("DEVICE_ROOT_STATUS_GOT");
		assertEquals("", stored(ContentProvider4PC.URI_STR_ROOTED));
	}
	
	@Test
	public void unknownUriGivesNoCursorAndDeletesNothing()
	{
		broadcast("GET_IMEI");
		Uri other = Uri.parse(ContentProvider4PC.BASE_URI_STR + "/other");
		assertNull(mApp.getContentResolver().query(other, null, null, null, null));
		assertEquals(0, mApp.getContentResolver().delete(other, null, null));
		// A delete on the bare base URI removes nothing either, which the still-present IMEI value
		// below confirms.
		assertEquals(0, mApp.getContentResolver().delete(Uri.parse(ContentProvider4PC.BASE_URI_STR), null, null));
		assertEquals("XXOO_ERR", stored(ContentProvider4PC.URI_STR_IMEI));
	}
	
	@Test
	public void stepsAreLoggedUnderOneTag()
	{
		broadcast("GET_IMEI");
		// The logged message carries the full action string, prefix included.
		assertTrue(ShadowLog.getLogsForTag("PcKrHelper").stream().anyMatch(l -> l.msg.equals("action:" + ACTION + "GET_IMEI")));
	}
}
