/*
 * Keeps one row per package in the commlockinfo table, recording whether each app is locked and
 * whether it is a system app. instanceCommLockInfoTable adds unlocked rows for launcher entries
 * that have none yet. The lock and unlock methods flip the locked column, and isLockedPackageName
 * reads it back. getAllCommLockInfos turns every row into a CommLockInfo, with locked apps first.
 * All methods share one SQLiteOpenHelper, which creates the table on first use.
 */
package com.zennolix.fingerprint.applockforall.privacy.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zennolix.fingerprint.applockforall.privacy.modelapplock.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app-lock table in the app's own SQLite database: one row per launcher app, keyed by package
 * name. This app's own package never gets a row (the callers leave it out of their comparisons).
 */
public class CommLockInfoManager {
    /**
     * Table name shared by the schema, the queries and the writes.
     */
    private static final String TABLE = "commlockinfo";
    private Context mContext;
    private PackageManager mPackageManager;
    /**
     * Opened on the application context as applock.db, version 1, and created lazily on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    private SQLiteOpenHelper mDbHelper;

    public CommLockInfoManager(Context mContext) {
        this.mContext = mContext;
        mPackageManager = mContext.getPackageManager();
        mDbHelper = new SQLiteOpenHelper(mContext.getApplicationContext(), "applock.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // packagename is UNIQUE, which makes the later ignore-on-conflict inserts skip
                // packages that already have a row; locked and sysapp hold 0 or 1.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT UNIQUE NOT NULL,"
                        + " appname TEXT, locked INTEGER NOT NULL DEFAULT 0, sysapp INTEGER NOT NULL DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // only version 1 exists
            }
        };
    }

    /**
     * Adds an unlocked row for every launcher entry whose package has none yet.
     */
    public void instanceCommLockInfoTable(List<ResolveInfo> resolveInfos) throws PackageManager.NameNotFoundException {
        // All inserts commit together; if getApplicationInfo throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every insert of this call.
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ResolveInfo resolveInfo : resolveInfos) {
                String packageName = resolveInfo.activityInfo.packageName;
                // This app's own package is skipped and never gets a row.
                if (packageName.equals(mContext.getPackageName())) {
                    continue;
                }
                // Throws NameNotFoundException, which propagates to the caller, when the package
                // is not known to the package manager.
                ApplicationInfo appInfo = mPackageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                ContentValues values = new ContentValues();
                values.put("packagename", packageName);
                values.put("appname", mPackageManager.getApplicationLabel(appInfo).toString());
                values.put("locked", 0);
                // The system flag is read from ApplicationInfo.flags and stored as 1 or 0.
                values.put("sysapp", (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0);
                // An existing row keeps its locked value, and a package with several launcher
                // entries is inserted only once.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every row, locked ones first, each group in insertion order.
     */
    public List<CommLockInfo> getAllCommLockInfos() {
        List<CommLockInfo> commLockInfos = new ArrayList<>();
        // Sorted with locked rows first and then by id, so insertion order is kept within each
        // group.
        Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE, new String[]{"packagename", "appname", "locked", "sysapp"},
                null, null, null, null, "locked DESC, id");
        try {
            while (cursor.moveToNext()) {
                // Column positions follow the projection above, and the integer flags become
                // booleans by comparing with 1.
                commLockInfos.add(new CommLockInfo(cursor.getString(0), cursor.getString(1), cursor.getInt(2) == 1, cursor.getInt(3) == 1));
            }
        } finally {
            cursor.close();
        }
        return commLockInfos;
    }

    public void deleteCommLockInfoTable(List<CommLockInfo> commLockInfos) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        for (CommLockInfo commLockInfo : commLockInfos) {
            // Each package is deleted by name in its own statement, with no surrounding
            // transaction.
            db.delete(TABLE, "packagename = ?", new String[]{commLockInfo.getPackageName()});
        }
    }

    public void lockCommApplication(String packageName) {
        updateLockStatus(packageName, true);
    }

    public void unlockCommApplication(String packageName) {
        updateLockStatus(packageName, false);
    }

    private void updateLockStatus(String packageName, boolean isLocked) {
        ContentValues values = new ContentValues();
        values.put("locked", isLocked ? 1 : 0);
        // Packages without a row are left untouched, because update only changes existing rows and
        // never creates one.
        mDbHelper.getWritableDatabase().update(TABLE, values, "packagename = ?", new String[]{packageName});
    }

    /**
     * True when the package has a row and that row is locked.
     */
    public boolean isLockedPackageName(String packageName) {
        Cursor cursor = mDbHelper.getReadableDatabase().query(TABLE, new String[]{"locked"}, "packagename = ?",
                new String[]{packageName}, null, null, null);
        try {
            // A package with no row reads as unlocked.
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }
}
