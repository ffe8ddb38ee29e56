package com.milera.community.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.milera.community.R;
import com.milera.community.ZCoolApplication;
import com.milera.community.adapter.WenzhangProImagePagerAdapter;
import com.milera.community.widget.HackyViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * A work's pictures, one a page, from the one tapped ("curronItem"); the work detail hands them
 * over through ZCoolApplication. "baocun" 0 lets a picture be saved.
 */
public class ProImagePagerActivity extends Activity {

    private TextView txtcountTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pageview);
        ImageLoader.getInstance().init(ZCoolApplication.getApplication().configuration);
        List<Map<String, Object>> list = ZCoolApplication.getApplication().getDetailImageData();
        final String[] images = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            images[i] = (String) list.get(i).get("path");
        }
        int curronItem = getIntent().getExtras().getInt("curronItem");
        boolean allowSave = getIntent().getExtras().getInt("baocun") == 0;
        txtcountTextView = (TextView) findViewById(R.id.show_image_tv);
        showCount(curronItem, images.length);
        HackyViewPager pager = (HackyViewPager) findViewById(R.id.pager);
        pager.setAdapter(new WenzhangProImagePagerAdapter(this, images, allowSave));
        pager.setCurrentItem(curronItem);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position, images.length);
            }
        });
    }

    private void showCount(int position, int count) {
        txtcountTextView.setText(Html.fromHtml("<font color='#999999'><b>" + (position + 1)
                + "</b></font><font color='#444444'><b>/" + count + "</b></font>"));
    }
}
