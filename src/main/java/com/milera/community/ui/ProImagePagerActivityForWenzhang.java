/*
 * Shows a swipeable, full-screen gallery of images passed in through the launching intent.
 * onCreate reads a JSON string of image keys and the starting index from the extras. It hands the
 * keys, plus a flag taken from the "baocun" extra, to a WenzhangProImagePagerAdapter, which fills
 * the pager. A "current/total" label is written once for the starting page and rewritten on every
 * page change. Tapping the pager closes the activity.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;
import com.milera.community.R;
import com.milera.community.ZCoolApplication;
import com.milera.community.adapter.WenzhangProImagePagerAdapter;
import com.milera.community.utils.JSONHelper;
import com.milera.community.widget.HackyViewPager;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ProImagePagerActivityForWenzhang extends Activity {

	private static String TAG = "ProImagePagerActivity";

	/**
	 * Static, so it holds the keys from the most recently created instance; the page listener
	 * reads its length for the total count.
	 */
	private static String[] strDrawables;
	
	private boolean allowBC ;

	private HackyViewPager mViewPager;

	private TextView txtcountTextView;
	
	DisplayImageOptions options = ZCoolApplication.getApplication().options;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private int width;
	private int height;
	private float density;
	private int densityDpi;
	private String gifName = "default";
	private File cacheDir;
	Bitmap defaultbmp;

	private View show_image_detail_layout;
	private long curron;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		defaultbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher_n);

		setContentView(R.layout.ac_pageview);
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
 		width = metric.widthPixels;  //宽度（px）
		height = metric.heightPixels;  //高度（px）
		density = metric.density;  //密度
		densityDpi = metric.densityDpi;  //密度 DPI
		
		imageLoader.init(ZCoolApplication.getApplication().configuration);
		cacheDir = StorageUtils.getCacheDirectory(this);
		
		show_image_detail_layout = findViewById(R.id.show_image_detail_layout);
		
		// Bundle.getInt returns 0 for a missing key, so allowBC is true both when "baocun" is 0
		// and when it is absent.
		allowBC = getIntent().getExtras().getInt("baocun")==0?true:false;
		curron = getIntent().getExtras().getLong("curron");
		
		String imageArray = getIntent().getExtras().getString("imageArray");
		int curronItem = getIntent().getExtras().getInt("curronItem");
		// Expects an object whose "imgarray" entry is a list of maps, each holding its image key
		// under "key"; the keys are copied in list order, so pager position i shows
		// strDrawables[i].
		Map<String, Object> map = new JSONHelper().parse(imageArray);
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("imgarray");
		strDrawables = new String[list.size()];
		for(int i=0; i < list.size(); i++){
			strDrawables[i] = (String) list.get(i).get("key");
		}
		
		mViewPager = (HackyViewPager) findViewById(R.id.pager);
		txtcountTextView = (TextView) findViewById(R.id.show_image_tv);
		// The index is zero-based but shown one-based, so curronItem 2 with 10 images renders a
		// bold grey "3" followed by a darker bold "/10".
		String newMessageInfo = "<font color='#999999'><b>" + (curronItem + 1)
				 + "</b></font><font color='#444444'><b>/"
				+ String.valueOf(strDrawables.length) + "</b></font>";
		txtcountTextView.setText(Html.fromHtml(newMessageInfo));
		WenzhangProImagePagerAdapter mPagerAdapter = new WenzhangProImagePagerAdapter(this,strDrawables,allowBC);
		mViewPager.setAdapter(mPagerAdapter);

		// The starting page is set before the listener is attached, so the label for the first
		// page comes from the text set above, not from onPageSelected.
		mViewPager.setCurrentItem(curronItem);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				String newMessageInfo = "<font color='#999999'><b>" + String.valueOf(position+1)
						+ "</b></font><font color='#444444'><b>/"
						+ String.valueOf(strDrawables.length) + "</b></font>";
				txtcountTextView.setText(Html.fromHtml(newMessageInfo));

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The click listener is on the pager itself; tapping it finishes the activity and returns
		// to the caller.
		mViewPager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
