package com.milera.community.ui.splash;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.milera.community.data.NavManager;
import com.milera.community.widget.SplashNavViewPager;

/**
 * The first-run guide of SplashActivity: one page per NavManager splash image; a tap on the last
 * page ends the guide (SplashActivity.finishShowNav).
 */
public class SplashActivityNavFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int[] pages = NavManager.getInstance().getSplashRes();
        SplashNavViewPager pager = new SplashNavViewPager(inflater.getContext());
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                ImageView page = new ImageView(parent.getContext());
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(pages[position]);
                if (position == pages.length - 1) {
                    page.setOnClickListener(v -> ((SplashActivity) requireActivity()).finishShowNav());
                }
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                parent.removeView((View) object);
            }
        });
        return pager;
    }
}
