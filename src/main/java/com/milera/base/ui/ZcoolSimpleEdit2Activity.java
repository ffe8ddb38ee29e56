/*
 * Lets the user edit one piece of text and returns it as RESULT_OK. The title and the bar button
 * label come from saved state on recreation and otherwise from the intent, while the initial text
 * and hint are applied only on first creation. Tapping the bar's right text runs submit, which
 * rejects empty input with a toast and otherwise finishes with the text under EXTRA_TEXT.
 */
package com.milera.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.milera.community.util.ToastUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;

public class ZcoolSimpleEdit2Activity extends SwipeBackBaseActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_SUBMIT_TEXT = "submit_text";
    /**
     * This key both passes in the initial text and returns the edited text.
     */
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_TEXT_TIP = "text_tip";

    private ZcoolBar zcoolBar;
    private String title;
    private String submitText;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zcool_simple_edit_2_activity);

        if(savedInstanceState != null){
            title = savedInstanceState.getString(EXTRA_TITLE);
            submitText = savedInstanceState.getString(EXTRA_SUBMIT_TEXT);
        }else{
            title = getIntent().getStringExtra(EXTRA_TITLE);
            submitText = getIntent().getStringExtra(EXTRA_SUBMIT_TEXT);
        }

        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText(title);
        zcoolBar.getRightText().setText(submitText);

        editText = (EditText) findViewByID(R.id.edit);
        // On recreation the text is left alone, so the EditText's own restored state is kept
        // instead of being overwritten by the intent value.
        if(savedInstanceState == null) {
            String text = getIntent().getStringExtra(EXTRA_TEXT);
            String textTip = getIntent().getStringExtra(EXTRA_TEXT_TIP);
            editText.setText(text);
            editText.setHint(textTip);
        }
    }

    private void submit() {
        // Only the character count is checked, so input made only of spaces still counts as
        // content.
        if(editText.length() > 0){
            finishEdit();
        }else{
            ToastUtil.show("内容不能为空");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_TITLE, title);
        outState.putString(EXTRA_SUBMIT_TEXT, submitText);
    }

    private void finishEdit() {
        String content = editText.getText().toString();
        Intent data = new Intent();
        data.putExtra(EXTRA_TEXT, content);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ZcoolBar extends ZcoolBarBackTitleRightText {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }

        /**
         * The superclass handler runs first, then submit.
         */
        @Override
        protected void onZcoolBarRightTextClick(View view) {
            super.onZcoolBarRightTextClick(view);
            submit();
        }
    }
}
