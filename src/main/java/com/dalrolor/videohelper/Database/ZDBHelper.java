/*
 * Stores devices, device alarm events and one row of app settings in an SQLite file named My.db.
 * The constructor opens a writable database and keeps it in a field that every method uses;
 * onCreate builds the three tables when the file is first created. Most inserts and deletes that
 * use execSQL run inside a transaction and take their values from ZModuleDevInfo, ZModuleEventInfo
 * or plain strings, while reads turn cursor rows back into those objects, with events joined to
 * device name and mobile by DevId.
 */
package com.dalrolor.videohelper.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrolor.videohelper.Common.ZAppBasicInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZDBHelper extends SQLiteOpenHelper{

    private SQLiteDatabase db;
    private static final String DATABASE_NAME = "My.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, not onCreate, for an existing file.
     */
    private static final int DATABASE_VERSION = 1;

    public ZDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getWritableDatabase creates the file and runs onCreate when needed, so the tables exist
        // once the constructor returns.
        db = this.getWritableDatabase();
    }

    //function: recreate table
    public void onCreate(SQLiteDatabase db) {
        //DevInfo table
        db.execSQL("CREATE TABLE IF NOT EXISTS DevInfo(" +
                "DevNo INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "DevIco INTEGER, " +
                "DevName VARCHAR," +
                "DevId VARCHAR," +
                "DevMobile VARCHAR, " +
                "DevTransit INTEGER)");

        //EventInfo Table
        db.execSQL("CREATE TABLE IF NOT EXISTS DevEvent(No INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "EveIco INTEGER," +
                "DevId VARCHAR," +
                "EveTime LONG, " +
                "EveTitle VARCHAR," +
                "EveMsg Text)");

        //System Set
        db.execSQL("CREATE TABLE IF NOT EXISTS SysSet(" +
                   "UserCode VARCHAR," +
                   "OemCode VARCHAR," +
                   "AppCode VARCHAR," +
                   "AppVer VARCHAR)"
        );
    }

    //function: update table
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //更新用户数据
    public void PuUpSysSet(String pvUserCode,String pvOemCode,String pvAppCode,String pvAppVer)
    {
        // Delete and insert share one transaction, so SysSet ends with exactly one row or, if
        // either statement throws, keeps its previous contents.
        db.beginTransaction();  //手动设置开始事务
        try {
            db.execSQL("Delete From SysSet");
            // The four values follow the table's column order: UserCode, OemCode, AppCode, AppVer,
            // which matches the parameter order.
            db.execSQL("INSERT INTO SysSet VALUES(?,?, ?, ?)", new Object[]{pvUserCode,pvOemCode,pvAppCode,pvAppVer});
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    //获取用户信息
    public void PuGetSysSet(ZAppBasicInfo pvAppInfo)
    {
        //sysSet
        Cursor cursor = db.rawQuery("SELECT * FROM SysSet",null);
        // If SysSet holds several rows, the last one read wins; if it is empty, the info object is
        // left unchanged. Null columns become empty strings through the setters.
        while (cursor.moveToNext()) {
            pvAppInfo.setAppUserCode(cursor.getString(cursor.getColumnIndex("UserCode")));
            pvAppInfo.setAppOemCode(cursor.getString(cursor.getColumnIndex("OemCode")));
            pvAppInfo.setAppCode(cursor.getString(cursor.getColumnIndex("AppCode")));
            pvAppInfo.setAppVer(cursor.getString(cursor.getColumnIndex("AppVer")));
        }
        cursor.close();
    }

    //清空设备数据
    public void PuClearDevInfo()
    {
        db.beginTransaction();  //手动设置开始事务
        try {
            db.execSQL("Delete From DevInfo");
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    //设备数据列表
    public void PuAddDevInfo(List<ZModuleDevInfo> devList)
    {
        db.beginTransaction();  //手动设置开始事务
        try {
            // Every row goes in under one transaction, so if any insert throws, none of the list
            // is kept; an empty list commits nothing.
            for (ZModuleDevInfo item : devList) {
                // The leading null lets SQLite assign DevNo through AUTOINCREMENT; the five values
                // follow the columns DevIco, DevName, DevId, DevMobile, DevTransit.
                db.execSQL("INSERT INTO DevInfo VALUES(null, ?,?, ?, ?, ?)",
                        new Object[]{item.getDevIco(),item.getDevName(),item.getDevId(),item.getDevMobile(),item.getDevTransit()}
                );
            }
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    //增加设备数据
    public void PuAddDevInfo(ZModuleDevInfo pvDevInfo)
    {
        db.beginTransaction();  //手动设置开始事务
        try {
            db.execSQL("INSERT INTO DevInfo VALUES(null, ?,?, ?, ?, ?)",
                        new Object[]{pvDevInfo.getDevIco(),pvDevInfo.getDevName(),pvDevInfo.getDevId(),pvDevInfo.getDevMobile(),pvDevInfo.getDevTransit()});
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    //更新设备
    public void PuUpdateDevInfo(ZModuleDevInfo pvDevInfo)
    {
        ContentValues cv = new ContentValues();
        cv.put("DevIco", pvDevInfo.getDevIco());
        cv.put("DevName", pvDevInfo.getDevName());
        cv.put("DevId", pvDevInfo.getDevId());
        cv.put("DevMobile", pvDevInfo.getDevMobile());
        cv.put("DevTransit", pvDevInfo.getDevTransit());
        // Matches by DevNo, so the object must carry the number assigned on insert, as read back
        // by PuGetDevInfoList or PuGetDevInfo; if no row has that number nothing changes. DevNo
        // itself is never rewritten.
        db.update("DevInfo", cv, "DevNo = ?", new String[]{Integer.toString(pvDevInfo.getDevNo())});
    }

    //删除设备
    public void PuDeleteDevInfo(ZModuleDevInfo pvDevInfo)
    {
        // Removes only the row whose DevNo matches; events stored under that device's DevId stay
        // in DevEvent.
        db.delete("DevInfo", "DevNo = ?", new String[]{Integer.toString(pvDevInfo.getDevNo())});
    }

    //設備列表
    public List<ZModuleDevInfo> PuGetDevInfoList(){
        List<ZModuleDevInfo> pvlist=new ArrayList<ZModuleDevInfo>();
        // Builds a new ZModuleDevInfo per row; an empty table gives an empty list, not null.
        Cursor cursor = db.rawQuery("SELECT * FROM DevInfo",null);
        while (cursor.moveToNext()) {
            ZModuleDevInfo item = new ZModuleDevInfo();
            item.setDevIco(cursor.getInt(cursor.getColumnIndex("DevIco")));
            item.setDevNo(cursor.getInt(cursor.getColumnIndex("DevNo")));
            item.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            item.setDevId(cursor.getString(cursor.getColumnIndex("DevId")));
            item.setDevMobile(cursor.getString(cursor.getColumnIndex("DevMobile")));
            item.setDevTransit(cursor.getInt(cursor.getColumnIndex("DevTransit")));
            pvlist.add(item);
        }
        cursor.close();
        return pvlist;
    }

    //根据设备No获取设备数据
    public void PuGetDevInfo(int pvDevNo,ZModuleDevInfo pvDevInfo)
    {
        // DevNo is set to -1 first so a caller can tell when nothing was found; e.g.
        // PuGetDevInfo(7, info) with no row 7 leaves info.getDevNo() at -1 and its other fields
        // untouched.
        pvDevInfo.setDevNo(-1);
        Cursor cursor = db.rawQuery(String.format("SELECT * FROM DevInfo Where DevNo=%s",pvDevNo),null);
        while (cursor.moveToNext()) {
            pvDevInfo.setDevIco(cursor.getInt(cursor.getColumnIndex("DevIco")));
            pvDevInfo.setDevNo(cursor.getInt(cursor.getColumnIndex("DevNo")));
            pvDevInfo.setDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            pvDevInfo.setDevId(cursor.getString(cursor.getColumnIndex("DevId")));
            pvDevInfo.setDevMobile(cursor.getString(cursor.getColumnIndex("DevMobile")));
            pvDevInfo.setDevTransit(cursor.getInt(cursor.getColumnIndex("DevTransit")));
        }
        cursor.close();
    }

    //設備告警列表
    public List<ZModuleEventInfo> PuGetEventInfoList(){
        List<ZModuleEventInfo> pvlist=new ArrayList<ZModuleEventInfo>();
        // The left join keeps events whose DevId matches no device, giving null name and mobile
        // that are turned into empty strings below; if several devices share a DevId, the event
        // appears once per matching device.
        Cursor cursor = db.rawQuery("SELECT DevEvent.*,DevInfo.DevName,DevInfo.DevMobile FROM DevEvent LEFT OUTER JOIN DevInfo On DevEvent.DevId = DevInfo.DevId",null);
        while (cursor.moveToNext()) {
            ZModuleEventInfo item = new ZModuleEventInfo();
            item.setEveIco(cursor.getInt(cursor.getColumnIndex("EveIco")));
            // The event key column is named No, not EveNo.
            item.setEveNo(cursor.getInt(cursor.getColumnIndex("No")));

            item.setEveDevId(cursor.getString(cursor.getColumnIndex("DevId")));
            if (cursor.isNull(cursor.getColumnIndex("DevName")) == true)
            {
                item.setEveDevName("");
            }
            else
            {
                item.setEveDevName(cursor.getString(cursor.getColumnIndex("DevName")));
            }
            if (cursor.isNull(cursor.getColumnIndex("DevMobile")) == true)
            {
                item.setEveDevMobileNo("");
            }
            else
            {
                item.setEveDevMobileNo(cursor.getString(cursor.getColumnIndex("DevMobile")));
            }
            item.setEveTitle(cursor.getString(cursor.getColumnIndex("EveTitle")));
            item.setEveMsg(cursor.getString(cursor.getColumnIndex("EveMsg")));
            // EveTime holds milliseconds since the epoch, as written by PuAddEventInfo from
            // Date.getTime.
            item.setEveDateTime(new Date(cursor.getLong(cursor.getColumnIndex("EveTime"))));
            pvlist.add(item);
        }
        cursor.close();
        return pvlist;
    }

    //增加設備告警消息
    public void PuAddEventInfo(ZModuleEventInfo pvEventInfo)
    {
        db.beginTransaction();  //手动设置开始事务
        try {
            // The event's date must not be null, because its getTime value is what gets stored in
            // EveTime.
            db.execSQL("INSERT INTO DevEvent VALUES(null, ?,?, ?, ?, ?)",
                    new Object[]{pvEventInfo.getEveIco(),pvEventInfo.getEveDevId(),pvEventInfo.getEveDateTime().getTime(),pvEventInfo.getEveTitle(),pvEventInfo.getEveMsg()});
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    public void PuClearEventInfo()
    {
        db.beginTransaction();  //手动设置开始事务
        try {
            db.execSQL("Delete From DevEvent ");
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
        } finally {
            db.endTransaction();        //处理完成
        }
    }

    public void PucloseDB() {
        // Every other method uses this same handle, so after closing it this must be the last call
        // on the helper.
        db.close();
    }

}
