/*
 * Keeps one row per order in an app-local SQLite table keyed by order number, and answers the
 * lookups PayManagerCom needs. Each insert stamps the current time, and every query sorts by that
 * time and then rowid. So "oldest" means first inserted, and lists come back in insertion order.
 * The pay manager moves a row's status among the four codes below.
 */
package com.weltaria.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地订单：支付中、已支付、失败、已发放，失败订单可返回给游戏
 */
public class PaySqliteHelper extends SQLiteOpenHelper {
    /**
     * Values of the status column. getFailedOrders returns FAILED and PAID rows; getPaidOrder
     * returns only PAID ones.
     */
    public static final int STATUS_PAYING = 0;
    public static final int STATUS_PAID = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_SENT = 3;

    private static final String TABLE = "pay_data";
    private static PaySqliteHelper instance;
    private final Context appContext;

    private PaySqliteHelper(Context appContext) {
        super(appContext, "dbt_pay.db", null, 1);
        this.appContext = appContext;
    }

    /** one helper for the application's database */
    public static synchronized PaySqliteHelper getInstance(Context context) {
        // Only the application context is kept, so a passed Activity is not held. A new helper is
        // built when the application context differs from the stored one.
        if (instance == null || instance.appContext != context.getApplicationContext())
            instance = new PaySqliteHelper(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // orderNum is the primary key. The time column is not part of PayData and only orders
        // query results.
        db.execSQL("CREATE TABLE " + TABLE + " (orderNum TEXT PRIMARY KEY, pltOrderNum TEXT, productId TEXT,"
                + " productDesc TEXT, productPrice INTEGER, status INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertPayData(PayData data) {
        ContentValues values = new ContentValues();
        values.put("orderNum", data.orderNum);
        values.put("pltOrderNum", data.pltOrderNum);
        values.put("productId", data.productId);
        values.put("productDesc", data.productDesc);
        values.put("productPrice", data.productPrice);
        values.put("status", data.status);
        values.put("time", System.currentTimeMillis());
        // Inserting an existing order number replaces the whole row, including its time, which
        // moves it to the end of the ordering.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateStatus(String orderNum, String pltOrderNum, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // A null or empty platform order number leaves the stored one unchanged, so status-only
        // updates keep it.
        if (pltOrderNum != null && pltOrderNum.length() > 0)
            values.put("pltOrderNum", pltOrderNum);
        // Updating an order number that is not in the table changes no row and raises no error.
        getWritableDatabase().update(TABLE, values, "orderNum = ?", new String[]{orderNum});
    }

    public PayData getPayData(String orderNum) {
        List<PayData> list = query("orderNum = ?", new String[]{orderNum});
        // The primary key allows at most one row; the result is null when there is none.
        return list.isEmpty() ? null : list.get(0);
    }

    /** the oldest paid order of the product that the game has not confirmed */
    public PayData getPaidOrder(String productId) {
        // Bound arguments are strings; the INTEGER affinity of the status column makes "1" compare
        // equal to the stored 1.
        List<PayData> list = query("productId = ? AND status = ?", new String[]{productId, String.valueOf(STATUS_PAID)});
        return list.isEmpty() ? null : list.get(0);
    }

    /** orders whose pay failed and paid ones the game has not confirmed */
    public List<PayData> getFailedOrders() {
        return query("status IN (?, ?)", new String[]{String.valueOf(STATUS_FAILED), String.valueOf(STATUS_PAID)});
    }

    private List<PayData> query(String where, String[] args) {
        List<PayData> list = new ArrayList<>();
        // rowid breaks ties between rows inserted in the same millisecond, keeping insertion
        // order.
        Cursor c = getReadableDatabase().query(TABLE, null, where, args, null, null, "time, rowid");
        try {
            while (c.moveToNext()) {
                PayData data = new PayData();
                data.orderNum = c.getString(c.getColumnIndexOrThrow("orderNum"));
                data.pltOrderNum = c.getString(c.getColumnIndexOrThrow("pltOrderNum"));
                data.productId = c.getString(c.getColumnIndexOrThrow("productId"));
                data.productDesc = c.getString(c.getColumnIndexOrThrow("productDesc"));
                data.productPrice = c.getInt(c.getColumnIndexOrThrow("productPrice"));
                data.status = c.getInt(c.getColumnIndexOrThrow("status"));
                list.add(data);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
