/*
 * Keeps device facts (IMEI, mock-location setting, root status) as key/value text rows in a
 * private SQLite table and serves them through a content provider. Callers build a row with
 * createTheContentValues and pass it to insert. Insert replaces any row with the same key and
 * notifies that key's URI. Query and delete take one of the three URI_STR constants, which the
 * matcher turns back into a key. onCreate must open the database first, since every operation
 * checks mDatabase and otherwise yields null, -1 or 0.
 */
package com.solviren.krhelper4pc.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.solviren.krhelper4pc.utils.RootLog;

/**
 * 用来存放客户端手机信息
 * 如imei、是否root、是否允许模拟位置信息等。
 * 
 */
public class ContentProvider4PC extends ContentProvider
{
	// uri 字段
	private static final String AUTHORITY = "com.solviren.krhelper4pc.providers.ContentProvider4PC";
	private static final String DATA_TYPE = "phoneinfo";
	public static final String BASE_URI_STR = "content://" + AUTHORITY + "/" + DATA_TYPE;
	
	public static final String KEY_IMEI = "imei";
	public static final String KEY_MOCKLOC = "mockloc";
	public static final String KEY_ROOTED = "rooted";
	
	/**
	 * Only these per-key URIs are matched by query and delete; the bare base URI matches none of
	 * them.
	 */
	public static final String URI_STR_IMEI = BASE_URI_STR + "/" + KEY_IMEI;
	public static final String URI_STR_MOCKLOC = BASE_URI_STR + "/" + KEY_MOCKLOC;
	public static final String URI_STR_ROOTED = BASE_URI_STR + "/" + KEY_ROOTED;
	
	// uri 匹配项
	private static final int URI_CODE_IMEI = 1;
	private static final int URI_CODE_MOCKLOC = 2;
	private static final int URI_CODE_ROOTED = 3;
	
	// 匹配uri
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	/**
	 * Each pattern is the data type plus one key, e.g. phoneinfo/imei maps to URI_CODE_IMEI; any
	 * other path gives NO_MATCH.
	 */
	static
	{
		sUriMatcher.addURI(AUTHORITY, DATA_TYPE + "/" + KEY_IMEI, URI_CODE_IMEI);
		sUriMatcher.addURI(AUTHORITY, DATA_TYPE + "/" + KEY_MOCKLOC, URI_CODE_MOCKLOC);
		sUriMatcher.addURI(AUTHORITY, DATA_TYPE + "/" + KEY_ROOTED, URI_CODE_ROOTED);
	}
	
	// 数据库相关字段
	private static final String DB_NAME = "KrHelper4PC";
	private static final String TB_PHONEINFO = "PhoneInfo";
	public static final String PHONEINFO_COLUMN_KEY = "_key";
	public static final String PHONEINFO_COLUMN_VALUE = "_value";
	private SQLiteDatabase mDatabase = null;
	
	/**
	 * 初始化数据库实例和表
	 */
	@Override
	public boolean onCreate()
	{
		if(null == mDatabase)
		{
			mDatabase = getContext().openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);	
		}
		
		if(null != mDatabase)
		{
			// Dropping first means each start of the provider discards rows stored by an earlier
			// process; the UNIQUE key column is what lets replace keep one row per key.
			final String sqlDrop = "DROP TABLE IF EXISTS " + TB_PHONEINFO;
			final String sqlCreate = String.format("CREATE TABLE IF NOT EXISTS %1$s(_id INTEGER PRIMARY KEY AUTOINCREMENT" 
				+ ", " + "%2$s TEXT UNIQUE, %3$s TEXT);", TB_PHONEINFO, PHONEINFO_COLUMN_KEY, PHONEINFO_COLUMN_VALUE);
			RootLog.d("drop table:" + sqlDrop);
			RootLog.d("create table:" + sqlCreate);
			mDatabase.execSQL(sqlDrop);
			mDatabase.execSQL(sqlCreate);
		}
		
		return null != mDatabase;
	}

	/**
	 * 根据uri查询对应的数据库记录
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder)
	{
		// Projection, selection and sort order are ignored; an unmatched URI leaves result null.
		Cursor result = null;
		switch(sUriMatcher.match(uri))
		{
			case URI_CODE_IMEI:
				result = queryPhoneInfo(ContentProvider4PC.KEY_IMEI);
				break;
			case URI_CODE_MOCKLOC:
				result = queryPhoneInfo(ContentProvider4PC.KEY_MOCKLOC);
				break;
			case URI_CODE_ROOTED:
				result = queryPhoneInfo(ContentProvider4PC.KEY_ROOTED);
				break;
			default:
				break;
		}
		
		if (null != result)
		{
			// Lets observers of this cursor hear the notifyChange calls that insert and delete
			// make for the same key URI.
			result.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return result;
	}
	
	/**
	 * 从数据表中查询某个key对应的设备信息value
	 * @param key
	 */
	private Cursor queryPhoneInfo(final String key)
	{
		Cursor result = null;
		if(!TextUtils.isEmpty(key) && (null != mDatabase))
		{
			// Yields zero or one rows holding only the value column, e.g. key imei selects the
			// _value stored under 'imei'; any query error is swallowed and null is returned.
			final String sql = String.format("SELECT %1$s FROM %2$s WHERE %3$s='%4$s';", 
					PHONEINFO_COLUMN_VALUE, TB_PHONEINFO, PHONEINFO_COLUMN_KEY, key);
			RootLog.d("query:" + sql);
			
			try
			{
				result = mDatabase.rawQuery(sql, null);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		return result;
	}
	

	@Override
	public String getType(Uri uri)
	{
		return DATA_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri result = null;
		// The URI argument is not consulted; the key written comes from the values alone.
		long inserted = replacePhoneInfo(values);
		
		if(inserted > 0)
		{
			// The row URI is the base URI plus the row id, e.g. .../phoneinfo/7. Observers are told
			// at the per-key URI that query() matches.
			result = ContentUris.withAppendedId(Uri.parse(BASE_URI_STR), inserted);
			getContext().getContentResolver().notifyChange(
					Uri.parse(BASE_URI_STR + "/" + values.getAsString(PHONEINFO_COLUMN_KEY)), null);
		}
		
		RootLog.d("inserted rowId:" + inserted);
		return result;
	}
	
	/**
	 * 向表更新设备信息 field和value
	 * @param values
	 * @return 行id，失败时为-1
	 */
	private long replacePhoneInfo(ContentValues values)
	{
		long lResult = -1;
		
		if(null != mDatabase)
		{
			try
			{
				// Since _key is UNIQUE, replace deletes an existing row with that key before
				// inserting, so writing imei twice leaves one row with a higher id; errors leave
				// -1.
				lResult = mDatabase.replace(TB_PHONEINFO, "", values);
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		
		return lResult;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// Selection arguments are ignored; an unmatched URI deletes nothing, returns 0 and
		// announces no change.
		int iResult = 0;
		switch(sUriMatcher.match(uri))
		{
			case URI_CODE_IMEI:
				iResult = deletePhoneInfo(ContentProvider4PC.KEY_IMEI);
				break;
			case URI_CODE_MOCKLOC:
				iResult = deletePhoneInfo(ContentProvider4PC.KEY_MOCKLOC);
				break;
			case URI_CODE_ROOTED:
				iResult = deletePhoneInfo(ContentProvider4PC.KEY_ROOTED);
				break;
			default:
				break;
		}
		
		if(iResult > 0)
		{
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return iResult;
	}
	
	private int deletePhoneInfo(final String theKey)
	{
		int iResult = 0;
		try
		{
			if(null != mDatabase)
			{
				// Keys are unique, so the count is 0 or 1.
				iResult = mDatabase.delete(TB_PHONEINFO, 
						String.format("%1$s='%2$s'", PHONEINFO_COLUMN_KEY, theKey), null);
			}	
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
		
		return iResult;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		// Always reports 0 rows changed; values are rewritten through insert instead.
		return 0;
	}
	
	/**
	 * 封装ContentValues
	 * 如果想往数据表中插入一个数据 使用这个方法是最方便的
	 * @param theKey
	 * @param theValue
	 * @return
	 */
	public static ContentValues createTheContentValues(final String theKey, final Object theValue)
	{
		ContentValues cv = new ContentValues();
		cv.put(PHONEINFO_COLUMN_KEY, theKey);
		// A null value is stored as the text null and others through toString, so a boolean true
		// becomes true.
		cv.put(PHONEINFO_COLUMN_VALUE, (null == theValue ? "null" : theValue.toString()));
		return cv;
	}
}
