/*
 * Keeps rate rows in a local SQLite table of six text columns with no key, so a company's rates
 * can be listed without a network. To replace a company's rows, call deleteRates with the fresh
 * list first and then addallRates once per row. Without that delete the old rows stay beside the
 * new ones, since nothing in the table is unique. listRates reads rows back into GetRates.Data in
 * COLUMNS order.
 */
package dravatix.tabaarak.com.Waafi.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dravatix.tabaarak.com.Waafi.classes.response.GetRates;

/**
 * Cache of the rates last fetched, so that they can be shown offline.
 */
public class SqliteDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "waafi.db";
    private static final String TABLE_RATES = "rates";
    /**
     * The order matters: listRates reads cursor columns by index 0 to 5 straight into the Data
     * constructor, which takes its arguments in this same order.
     */
    private static final String[] COLUMNS = {"SQN", "Amount", "Backage", "Status", "BankAccNo", "CompID"};

    public SqliteDatabase(Context context) {
        // This is schema version 1. Raising it makes onUpgrade drop and recreate the table, so
        // every cached rate is lost rather than migrated.
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_RATES + " (SQN TEXT, Amount TEXT, Backage TEXT, Status TEXT, BankAccNo TEXT, CompID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RATES);
        onCreate(db);
    }

    /**
     * The cached rates of one company.
     */
    public List<GetRates.Data> listRates(String compID) {
        List<GetRates.Data> rates = new ArrayList<>();
        // There is no ORDER BY, so rows come back in the table's stored order. A company with no
        // rows yields an empty list, never null.
        Cursor cursor = getReadableDatabase().query(TABLE_RATES, COLUMNS, "CompID = ?", new String[]{compID}, null, null, null);
        while (cursor.moveToNext()) {
            rates.add(new GetRates.Data(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5)));
        }
        cursor.close();
        return rates;
    }

    public void addallRates(GetRates.Data rate) {
        ContentValues values = new ContentValues();
        values.put("SQN", rate.getSQN());
        values.put("Amount", rate.getAmount());
        values.put("Backage", rate.getBackage());
        values.put("Status", rate.getStatus());
        values.put("BankAccNo", rate.getBankAccNo());
        values.put("CompID", rate.getCompID());
        getWritableDatabase().insert(TABLE_RATES, null, values);
    }

    /**
     * Deletes the cached rates of every company that `rates` holds, so that they can be replaced.
     */
    public void deleteRates(List<GetRates.Data> rates) {
        Set<String> compIDs = new HashSet<>();
        for (GetRates.Data rate : rates) {
            // Set.add returns false for a CompID already seen, so each company is deleted once
            // however many of its rows the list holds. An empty list deletes nothing.
            if (compIDs.add(rate.getCompID())) {
                getWritableDatabase().delete(TABLE_RATES, "CompID = ?", new String[]{rate.getCompID()});
            }
        }
    }
}
