// Stand-in for strongSwan's Android frontend (org.strongswan.android): VpnProfileDataSource, the profiles kept in an SQLite database shared by all instances.
package org.strongswan.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;

public class VpnProfileDataSource
{
	public static final String KEY_ID = "_id";
	public static final String KEY_UUID = "_uuid";
	public static final String KEY_NAME = "name";
	public static final String KEY_GATEWAY = "gateway";
	public static final String KEY_VPN_TYPE = "vpn_type";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_USER_CERTIFICATE = "user_certificate";
	public static final String KEY_SELECTED_APPS = "selected_apps";
	public static final String KEY_SELECTED_APPS_LIST = "selected_apps_list";

	private static final String DATABASE_NAME = "strongswan.db";
	private static final String TABLE_VPNPROFILE = "vpnprofile";
	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_CREATE_VPNPROFILE =
		"CREATE TABLE " + TABLE_VPNPROFILE + " (" +
			KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
			KEY_UUID + " TEXT UNIQUE," +
			KEY_NAME + " TEXT," +
			KEY_GATEWAY + " TEXT," +
			KEY_VPN_TYPE + " TEXT," +
			KEY_USERNAME + " TEXT," +
			KEY_PASSWORD + " TEXT," +
			KEY_USER_CERTIFICATE + " TEXT," +
			KEY_SELECTED_APPS + " TEXT," +
			KEY_SELECTED_APPS_LIST + " TEXT" +
			");";

	private static final String[] ALL_COLUMNS = new String[] {
		KEY_UUID, KEY_NAME, KEY_GATEWAY, KEY_VPN_TYPE, KEY_USERNAME, KEY_PASSWORD,
		KEY_USER_CERTIFICATE, KEY_SELECTED_APPS, KEY_SELECTED_APPS_LIST,
	};

	private final Context mContext;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDatabase;

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase database)
		{
			database.execSQL(DATABASE_CREATE_VPNPROFILE);
		}

		/**
		 * Empty in this stub, unlike strongSwan, whose helper migrates older schemas by altering
		 * the table; here the schema stays at version 1 with only the columns above, so onUpgrade
		 * is never reached for a database this class created.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	public VpnProfileDataSource(Context context)
	{
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public VpnProfileDataSource open()
	{
		if (mDbHelper == null)
		{
			mDbHelper = new DatabaseHelper(mContext);
			mDatabase = mDbHelper.getWritableDatabase();
		}
		return this;
	}

	public void close()
	{
		if (mDbHelper != null)
		{
			mDbHelper.close();
			mDbHelper = null;
			mDatabase = null;
		}
	}

	public VpnProfile insertProfile(VpnProfile profile)
	{
		long insertId = mDatabase.insert(TABLE_VPNPROFILE, null, toContentValues(profile));
		return insertId == -1 ? null : profile;
	}

	public boolean updateVpnProfile(VpnProfile profile)
	{
		return mDatabase.update(TABLE_VPNPROFILE, toContentValues(profile), KEY_UUID + " = ?",
								new String[] { profile.getUUID().toString() }) > 0;
	}

	public VpnProfile getVpnProfile(UUID uuid)
	{
		if (uuid == null)
		{
			return null;
		}
		VpnProfile profile = null;
		Cursor cursor = mDatabase.query(TABLE_VPNPROFILE, ALL_COLUMNS, KEY_UUID + " = ?",
										new String[] { uuid.toString() }, null, null, null);
		if (cursor.moveToFirst())
		{
			profile = fromCursor(cursor);
		}
		cursor.close();
		return profile;
	}

	private VpnProfile fromCursor(Cursor cursor)
	{
		VpnProfile profile = new VpnProfile();
		profile.setUUID(UUID.fromString(cursor.getString(cursor.getColumnIndexOrThrow(KEY_UUID))));
		profile.setName(cursor.getString(cursor.getColumnIndexOrThrow(KEY_NAME)));
		profile.setGateway(cursor.getString(cursor.getColumnIndexOrThrow(KEY_GATEWAY)));
		String type = cursor.getString(cursor.getColumnIndexOrThrow(KEY_VPN_TYPE));
		profile.setVpnType(type != null ? VpnType.valueOf(type) : null);
		profile.setUsername(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USERNAME)));
		profile.setPassword(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD)));
		profile.setUserCertificateAlias(cursor.getString(cursor.getColumnIndexOrThrow(KEY_USER_CERTIFICATE)));
		String handling = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SELECTED_APPS));
		profile.setSelectedAppsHandling(handling != null ? VpnProfile.SelectedAppsHandling.valueOf(handling) : null);
		String apps = cursor.getString(cursor.getColumnIndexOrThrow(KEY_SELECTED_APPS_LIST));
		SortedSet<String> selectedApps = new TreeSet<>();
		if (!TextUtils.isEmpty(apps))
		{
			selectedApps.addAll(Arrays.asList(apps.split(" ")));
		}
		profile.setSelectedApps(selectedApps);
		return profile;
	}

	private ContentValues toContentValues(VpnProfile profile)
	{
		ContentValues values = new ContentValues();
		values.put(KEY_UUID, profile.getUUID().toString());
		values.put(KEY_NAME, profile.getName());
		values.put(KEY_GATEWAY, profile.getGateway());
		values.put(KEY_VPN_TYPE, profile.getVpnType() != null ? profile.getVpnType().name() : null);
		values.put(KEY_USERNAME, profile.getUsername());
		values.put(KEY_PASSWORD, profile.getPassword());
		values.put(KEY_USER_CERTIFICATE, profile.getUserCertificateAlias());
		values.put(KEY_SELECTED_APPS, profile.getSelectedAppsHandling().name());
		values.put(KEY_SELECTED_APPS_LIST, TextUtils.join(" ", profile.getSelectedAppsSet()));
		return values;
	}
}
