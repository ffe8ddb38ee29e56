/*
 * Wraps the bar view under R.id.zcool_bar in an activity or fragment, with a back button, a title
 * and a "more" image. Back and more clicks are routed to protected hooks. The back default
 * forwards to the top activity's onBackPressed, while the more hook does nothing until a subclass
 * overrides it. The title gets no listener and is reached through its getter.
 */
package com.milera.base.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseFragment;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.androidxx.lang.WeakAvailable;

public class ZcoolBarBackTitleMore extends WeakAvailable {
	private View view;

	private ImageView back;
	private ImageView more;
	private TextView title;

	public ZcoolBarBackTitleMore(Activity activity) {
		super(activity);
		init(activity.findViewById(R.id.zcool_bar));
	}

	public ZcoolBarBackTitleMore(BaseFragment fragment) {
		super(fragment);
		init(fragment.findViewByID(R.id.zcool_bar));
	}

	private void init(View view) {
		// Assigned first because each findViewByID call below searches beneath this root.
		this.view = view;

		this.back = findViewByID(R.id.zcool_bar_back);
		this.title = findViewByID(R.id.zcool_bar_title);
		this.more = findViewByID(R.id.zcool_bar_more);

		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onZcoolBarBackClick(v);
			}
		});

		this.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onZcoolBarMoreClick(v);
			}
		});
	}

	public View getView() {
		return view;
	}

	public ImageView getBack() {
		return back;
	}

	public ImageView getMore() {
		return more;
	}

	public TextView getTitle() {
		return title;
	}

	/**
	 * Uses the activity the lifecycle manager reports as top, not necessarily the host given to
	 * the constructor; a null result is ignored.
	 */
	protected void onZcoolBarBackClick(View v) {
		Activity activity = ActivityLifecycleManager.getInstance().getTopActivity();
		if (activity != null) {
			activity.onBackPressed();
		}
	}

	/**
	 * Empty by default, so tapping "more" has no effect unless a subclass supplies one.
	 */
	protected void onZcoolBarMoreClick(View v) {

	}

	public static <T extends View> T findViewByID(View view, int id) {
		return ViewUtil.findViewByID(view, id);
	}

	public <T extends View> T findViewByID(int id) {
		return ViewUtil.findViewByID(view, id);
	}
}
