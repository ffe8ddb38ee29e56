/*
 * Test screen whose click handlers drive SimpleDB2: adding numbered rows, trimming with 5, and
 * setting, reading, blanking, removing and touching one fixed row, logging each step through
 * AxxLog. It shares its layout with TestSimpleDBActivity.
 */
package com.milera.androidxx.test.ui;

import android.os.Bundle;
import android.view.View;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.R;
import com.milera.androidxx.app.AxxActivity;
import com.milera.androidxx.internal.db.SimpleDB2;

public class TestSimpleDB2Activity extends AxxActivity {

    private static final String TAG = "TestSimpleDB2Activity";

    private static final String DEFAULT_ROW_KEY = "defaultRowKey";
    private static final String DEFAULT_ROW_VALUE = "defaultRowValue";

    /**
     * Next suffix for addOneRowData; it starts at 0 for each activity instance, so after
     * recreation keys such as addOneRowData_0 are written again.
     */
    private int mRowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is only set when isAvailable() is true; otherwise the screen stays empty.
        if(isAvailable()) {
            setContentView(R.layout.axx_test_simple_db_activity);
        }
    }

    public void addOneRowData(View view) {
        // Read-then-increment: the first tap writes addOneRowData_0 with addOneRowDataValue_0, the
        // second uses suffix 1.
        int rowId = mRowId;
        mRowId ++;
        AxxLog.d(TAG + " addOneRowData rowId:" + rowId);

        String key = "addOneRowData_" + rowId;
        String value ="addOneRowDataValue_" + rowId;
        SimpleDB2.getInstance().set(key, value);
    }

    public void trimRows(View view) {
        AxxLog.d(TAG + " trimRows to 5");
        SimpleDB2.getInstance().trim(5);
    }

    public void setDefaultRow(View view) {
        AxxLog.d(TAG + " setDefaultRow");
        SimpleDB2.getInstance().set(DEFAULT_ROW_KEY, DEFAULT_ROW_VALUE);
    }

    public void readDefaultRow(View view) {
        String value = SimpleDB2.getInstance().get(DEFAULT_ROW_KEY);
        AxxLog.d(TAG + " readDefaultRow " + value);
    }

    /**
     * Stores an empty string under the fixed key instead of removing it, so readDefaultRow logs
     * whatever get returns for that case.
     */
    public void setDefaultRowWithEmpty(View view) {
        AxxLog.d(TAG + " setDefaultRowWithEmpty");
        SimpleDB2.getInstance().set(DEFAULT_ROW_KEY, "");
    }

    public void removeDefaultRow(View view) {
        AxxLog.d(TAG + " removeDefaultRow");
        SimpleDB2.getInstance().remove(DEFAULT_ROW_KEY);
    }

    public void touchDefaultRow(View view) {
        AxxLog.d(TAG + " touchDefaultRow");
        SimpleDB2.getInstance().touch(DEFAULT_ROW_KEY);
    }

    public void printAllRows(View view) {
        AxxLog.d(TAG + " printAllRows");
        SimpleDB2.getInstance().printAllRows();
    }

}
