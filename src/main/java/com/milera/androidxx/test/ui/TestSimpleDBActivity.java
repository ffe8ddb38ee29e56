/*
 * Test screen that exercises SimpleDB through click handlers: numbered inserts, trim with 5, and
 * set, read, empty-set, remove and touch of one fixed key, each logged via AxxLog. It mirrors
 * TestSimpleDB2Activity but targets SimpleDB.
 */
package com.milera.androidxx.test.ui;

import android.os.Bundle;
import android.view.View;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.R;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.internal.db.SimpleDB;

public class TestSimpleDBActivity extends AxxActivity {

    private static final String TAG = "TestSimpleDBActivity";

    private static final String DEFAULT_ROW_KEY = "defaultRowKey";
    private static final String DEFAULT_ROW_VALUE = "defaultRowValue";

    /**
     * Counter for generated keys; it is not saved in any state, so a recreated activity restarts
     * at 0 and writes the same keys again.
     */
    private int mRowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView happens only when isAvailable() is true.
        if(isAvailable()) {
            setContentView(R.layout.axx_test_simple_db_activity);
        }
    }

    public void addOneRowData(View view) {
        // The current value builds the key before the increment: mRowId 3 yields addOneRowData_3
        // and leaves 4 for the next tap.
        int rowId = mRowId;
        mRowId ++;
        AxxLog.d(TAG + " addOneRowData rowId:" + rowId);

        String key = "addOneRowData_" + rowId;
        String value ="addOneRowDataValue_" + rowId;
        SimpleDB.getInstance().set(key, value);
    }

    public void trimRows(View view) {
        AxxLog.d(TAG + " trimRows to 5");
        SimpleDB.getInstance().trim(5);
    }

    public void setDefaultRow(View view) {
        AxxLog.d(TAG + " setDefaultRow");
        SimpleDB.getInstance().set(DEFAULT_ROW_KEY, DEFAULT_ROW_VALUE);
    }

    /**
     * The result goes straight into string concatenation, so a null from get is logged as "null".
     */
    public void readDefaultRow(View view) {
        String value = SimpleDB.getInstance().get(DEFAULT_ROW_KEY);
        AxxLog.d(TAG + " readDefaultRow " + value);
    }

    public void setDefaultRowWithEmpty(View view) {
        AxxLog.d(TAG + " setDefaultRowWithEmpty");
        SimpleDB.getInstance().set(DEFAULT_ROW_KEY, "");
    }

    public void removeDefaultRow(View view) {
        AxxLog.d(TAG + " removeDefaultRow");
        SimpleDB.getInstance().remove(DEFAULT_ROW_KEY);
    }

    public void touchDefaultRow(View view) {
        AxxLog.d(TAG + " touchDefaultRow");
        SimpleDB.getInstance().touch(DEFAULT_ROW_KEY);
    }

    public void printAllRows(View view) {
        AxxLog.d(TAG + " printAllRows");
        SimpleDB.getInstance().printAllRows();
    }

}
