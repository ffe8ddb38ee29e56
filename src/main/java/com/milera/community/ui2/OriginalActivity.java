/*
 * Shows the signed-in user's original content in a two-page pager, works on page 0 and articles on
 * page 1, with a tab header kept in step with the page. onCreate finishes at once when there is no
 * positive user id. Tab clicks select the tab and smooth-scroll the pager, while swipes update the
 * tabs through the page listener. Each page is a Ui2ContentView fragment whose args name the
 * handler class for that page.
 */
package com.milera.community.ui2;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.milera.base.app.BaseActivity;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.base.ui2.Ui2ContentView;
import com.milera.community.R;
import com.milera.community.v2.data.SessionManager;

public class OriginalActivity extends BaseActivity {
    private ZcoolBar mZcoolBar;
    private Tab mTab;
    private ViewPager mPager;
    private int mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserId = SessionManager.getInstance().getUserId();
        // Finishing before setContentView means no layout, bar, tabs or pager are created for a
        // user id of 0 or below.
        if (mUserId <= 0) {
            finish();
            return;
        }

        setContentView(R.layout.original_activity);

        // Order matters: the layout must be set before Tab is built, because Tab's field
        // initializers look up its views in it.
        mZcoolBar = new ZcoolBar(this);
        mTab = new Tab();
        mPager = (ViewPager) findViewByID(R.id.pager);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions other than 0 and 1 leave the tabs unchanged; the adapter only produces
                // those two.
                if (position == 0) {
                    mTab.selectWork();
                } else if (position == 1) {
                    mTab.selectArticle();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        OriginalAdapter adapter = new OriginalAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
    }

    private class ZcoolBar extends ZcoolBarBackTitle {
        public ZcoolBar(BaseActivity activity) {
            super(activity);

            getTitle().setText("我的原创");
        }
    }

    private class Tab {
        /**
         * These initializers run when Tab is constructed, so the activity layout must already be
         * set.
         */
        private final View mTabWork = findViewByID(R.id.tab_work);
        private final View mTabArticle = findViewByID(R.id.tab_article);

        private Tab() {
            mTabWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab is selected here and again by onPageSelected when the page changes;
                    // both set the same state.
                    selectWork();
                    mPager.setCurrentItem(0, true);
                }
            });
            mTabArticle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectArticle();
                    mPager.setCurrentItem(1, true);
                }
            });

            // Starts with the works tab selected, matching page 0, which the pager shows first.
            selectWork();
        }

        private void selectWork() {
            mTabWork.setSelected(true);
            mTabArticle.setSelected(false);
        }

        private void selectArticle() {
            mTabWork.setSelected(false);
            mTabArticle.setSelected(true);
        }
    }

    private class OriginalAdapter extends FragmentPagerAdapter {
        public OriginalAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Bundle args = new Bundle();
                args.putString("handler", OriginalWorkHandler.class.getName());
                return Ui2ContentView.newInstance(OriginalActivity.this, args);
            } else {
                Bundle args = new Bundle();
                args.putString("handler", OriginalArticleHandler.class.getName());
                return Ui2ContentView.newInstance(OriginalActivity.this, args);
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tabs and the positions handled in
            // onPageSelected.
            return 2;
        }
    }
}
