/*
 * Lets the user edit one piece of text, capped at a maximum length, and returns it to the caller
 * as a result. onCreate reads the title and limit from the saved state or the launching Intent,
 * fills the field, and keeps a remaining-count label up to date through a text watcher. The bar's
 * right-hand action calls submit, which checks the count again and finishes with RESULT_OK and the
 * text under EXTRA_TEXT.
 */
package com.milera.base.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milera.community.util.ToastUtil;
import com.milera.base.R;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.lang.Objects;

// TODO 统一用户的输入判断方式, 现在有EditText filter和手动计算两种方式

/**
 * 输入框界面
 */
public class ZcoolSimpleEditActivity extends SwipeBackBaseActivity
{
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_MAX_WORD = "max_word";
	/**
	 * Private key, used only for the instance state bundle and never read from the Intent.
	 */
	private static final String EXTRA_REMAIN_WORD_TIP = "remain_word_tip";
	public static final String EXTRA_TEXT = "text";

	private ZcoolBar zcoolBar;
	private EditText editText;
	private TextView remainWordTip;
	private String title;
	/**
	 * Character limit used when neither the saved state nor the Intent supplies EXTRA_MAX_WORD; it
	 * must stay above zero.
	 */
	private int maxWord = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zcool_simple_edit_activity);

		if (savedInstanceState != null)
		{
			title = savedInstanceState.getString(EXTRA_TITLE);
			maxWord = savedInstanceState.getInt(EXTRA_MAX_WORD, maxWord);
		}
		else
		{
			title = getIntent().getStringExtra(EXTRA_TITLE);
			maxWord = getIntent().getIntExtra(EXTRA_MAX_WORD, maxWord);
		}

		// Runs after both sources are read, so a caller passing 0 or a negative limit fails here
		// before any view is set up.
		Objects.requireTrue(maxWord > 0, "max word must be > 0");

		zcoolBar = new ZcoolBar(this);
		zcoolBar.getTitle().setText(title);
		zcoolBar.getRightText().setText(R.string.zcool_simple_edit_activity_submit);

		editText = (EditText) findViewByID(R.id.edit);
		editText.setFilters(new InputFilter[] {
				new InputFilter.LengthFilter(maxWord)
		});
		editText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}
			@Override
			public void afterTextChanged(Editable s)
			{
				updateRemainWordTipAndTrim();
			}
		});

		remainWordTip = (TextView) findViewByID(R.id.remain_word_tip);
		// On recreation, the tip text saved in onSaveInstanceState is reapplied as it was rather
		// than recomputed. On first launch, the initial text comes from EXTRA_TEXT and the tip is
		// computed from it.
		if (savedInstanceState != null)
		{
			String tmpRemainWordTip = savedInstanceState.getString(EXTRA_REMAIN_WORD_TIP);
			remainWordTip.setText(tmpRemainWordTip);
		}
		else
		{
			String text = getIntent().getStringExtra(EXTRA_TEXT);
			editText.setText(text);
			updateRemainWordTipAndTrim();
		}
	}

	/**
	 * Counts characters with length(), writes maxWord minus that count into the tip, and returns
	 * whether the count is within the limit. For example, maxWord 2000 with 1950 characters shows
	 * 50 and returns true; 2010 characters would show -10 and return false.
	 */
	private boolean updateRemainWordTipAndTrim()
	{
		int currentWordNumber = editText.getText().length();
		int remainWordNumber = maxWord - currentWordNumber;
		remainWordTip.setText(getResources().getString(R.string.zcool_simple_edit_activity_remain_word_tip, String.valueOf(remainWordNumber)));

		if (remainWordNumber >= 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	private void submit()
	{
		// The returned flag decides between finishing with the text and showing a toast while
		// staying on screen.
		if (updateRemainWordTipAndTrim())
		{
			finishEdit();
		}
		else
		{
			ToastUtil.show("内容超长");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString(EXTRA_TITLE, title);
		outState.putInt(EXTRA_MAX_WORD, maxWord);
		outState.putString(EXTRA_REMAIN_WORD_TIP, remainWordTip.getText().toString());
	}

	/**
	 * The caller reads the edited text from EXTRA_TEXT in the result Intent.
	 */
	private void finishEdit()
	{
		String text = editText.getText().toString();

		Intent intentResult = new Intent();
		intentResult.putExtra(EXTRA_TEXT, text);
		setResult(RESULT_OK, intentResult);
		finish();
	}

	private class ZcoolBar extends ZcoolBarBackTitleRightText
	{

		public ZcoolBar(BaseActivity context)
		{
			super(context);
		}

		/**
		 * Runs the parent's click handling first, then the length check in submit.
		 */
		@Override
		protected void onZcoolBarRightTextClick(View view)
		{
			super.onZcoolBarRightTextClick(view);
			ZcoolSimpleEditActivity.this.submit();
		}
	}

}
