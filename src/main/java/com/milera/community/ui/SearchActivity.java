/*
 * Keyword search screen with three result types: works, articles and designers. Once editing
 * finishes with a non-empty keyword, the bar's input triggers startSearch. The bar's options
 * button opens SearchOptionsCover, where picking a type stores it in optionsSelected and searches
 * again. startSearch reads that selection and the current keyword, updates the options label and
 * swaps the matching feed fragment into R.id.search_content. Only optionsSelected is saved across
 * recreation; the fragment manager restores the shown fragment itself.
 */
package com.milera.community.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.BaseFragment;
import com.milera.base.lang.Objects;
import com.milera.base.ui.OptionsCover;
import com.milera.base.ui.ZcoolBarOptionsInputClose;
import com.milera.community.R;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.feed.FeedArticleFragmentForSearch;
import com.milera.community.ui.feed.FeedDesignerFragmentForSearch;
import com.milera.community.ui.feed.FeedWorkFragmentForSearch;
import com.milera.thirdplatform.ZcoolEvent;

public class SearchActivity extends SwipeBackLoginSessionActivity {

    private static final String TAG = "SearchActivity";

    private ZcoolBar zcoolBar;

    private SearchOptionsCover searchOptionsCover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        zcoolBar = new ZcoolBar(this);
        searchOptionsCover = new SearchOptionsCover(this);
        // On recreation the fragment manager restores the last fragment itself, so only the
        // selection and its label are restored here. Adding the default fragment again would
        // replace the restored one.
        if (savedInstanceState != null) {
            searchOptionsCover.onRestoreSavedState(savedInstanceState);
        } else {
            // First launch shows the works feed with no "_keyword" argument, matching the cover's
            // default selection of OPTIONS_WORKS.
            zcoolBar.getOptionsText().setText(R.string.search_activity_options_works);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_content, searchOptionsCover.createDefaultOptionsFragment())
                    .commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes optionsSelected under the key that onRestoreSavedState later requires; a bundle
        // without it fails that check.
        searchOptionsCover.onSaveSate(outState);
    }

    /**
     * Called after a non-empty keyword is entered and after each option tap. The option path
     * passes whatever the input holds, including an empty string. Example: with OPTIONS_ARTICLE
     * selected and "logo" typed, the content becomes a FeedArticleFragmentForSearch whose
     * "_keyword" argument is "logo", and the label shows the article title.
     */
    private void startSearch() {
        switch (searchOptionsCover.optionsSelected) {
            case SearchOptionsCover.OPTIONS_WORKS:
                zcoolBar.getOptionsText().setText(R.string.search_activity_options_works);
                FeedWorkFragmentForSearch feedWorkFragmentForSearch = new FeedWorkFragmentForSearch();
                Bundle workArgs = new Bundle();
                workArgs.putString("_keyword", zcoolBar.getKeyword());
                feedWorkFragmentForSearch.setArguments(workArgs);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.search_content, feedWorkFragmentForSearch)
                        .commit();
                break;
            case SearchOptionsCover.OPTIONS_ARTICLE:
                zcoolBar.getOptionsText().setText(R.string.search_activity_options_article);
                FeedArticleFragmentForSearch feedArticleFragmentForSearch = new FeedArticleFragmentForSearch();
                Bundle articleArgs = new Bundle();
                articleArgs.putString("_keyword", zcoolBar.getKeyword());
                feedArticleFragmentForSearch.setArguments(articleArgs);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.search_content, feedArticleFragmentForSearch)
                        .commit();
                break;
            case SearchOptionsCover.OPTIONS_DESIGNER:
                zcoolBar.getOptionsText().setText(R.string.search_activity_options_designer);
                FeedDesignerFragmentForSearch feedDesignerFragmentForSearch = new FeedDesignerFragmentForSearch();
                Bundle designerArgs = new Bundle();
                designerArgs.putString("_keyword", zcoolBar.getKeyword());
                feedDesignerFragmentForSearch.setArguments(designerArgs);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.search_content, feedDesignerFragmentForSearch)
                        .commit();
                break;
            // Only the three option constants are valid; any other selection throws.
            default:
                throw new IllegalArgumentException("unknown options " + searchOptionsCover.optionsSelected);
        }
    }

    /**
     * Modal prompt shown instead of a search when the keyword is empty. It is cancellable and
     * dismissed by its single button.
     */
    private void showEmptyKeywords() {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("请输入搜索条件")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .show();
    }

    @Override
    public void onBackPressed() {
        // The bar gets the back press first. The activity handles it as usual only when the bar
        // reports false.
        if (!zcoolBar.dispatchBackPressed()) {
            super.onBackPressed();
        }
    }

    private class ZcoolBar extends ZcoolBarOptionsInputClose {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }

        @Override
        protected void onInputFinished() {
            super.onInputFinished();
            String keywords = getKeyword();
            if (Objects.isEmpty(keywords)) {
                showEmptyKeywords();
            } else {
                startSearch();
            }
        }

        @Override
        protected void onZcoolBarOptionsOpen(View v) {
            AxxLog.d(TAG + " onZcoolBarOptionsOpen");
            searchOptionsCover.show();
        }

        @Override
        protected void onZcoolBarOptionsClose(View v) {
            AxxLog.d(TAG + " onZcoolBarOptionsClose");
            searchOptionsCover.hide();
        }

        /**
         * Returns the input text exactly as typed; callers judge emptiness with Objects.isEmpty.
         */
        public String getKeyword() {
            return getInputGroup().getInputEdit().getText().toString();
        }

    }

    /**
     * Drop-down of search types shown over the content. It holds the selected type and saves and
     * restores it with the activity.
     */
    private class SearchOptionsCover extends OptionsCover {

        private static final String TAG = "SearchOptionsCover";

        /**
         * These values are written to the saved bundle and switched on in startSearch and
         * onRestoreSavedState. Each must stay distinct, and -1 must stay unused because it marks a
         * missing entry.
         */
        private static final int OPTIONS_WORKS = 0;

        private static final int OPTIONS_ARTICLE = 1;

        private static final int OPTIONS_DESIGNER = 2;

        private static final String EXTRA_KEY_OPTIONS_SELECTED = "options_selected";

        private final int defaultOptionsTitle = R.string.search_activity_options_works;

        private final int defaultOptions = OPTIONS_WORKS;

        private int optionsSelected = defaultOptions;

        public SearchOptionsCover(BaseActivity baseActivity) {
            super(baseActivity);
            // A tap on the cover's content view closes it without changing the selection.
            getContent().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            findViewByID(R.id.options_cover_works).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "SearchOptionsCover#onClick#options_cover_works");
                    onOptionsClick(v, OPTIONS_WORKS);
                }
            });
            findViewByID(R.id.options_cover_article).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "SearchOptionsCover#onClick#options_cover_article");
                    onOptionsClick(v, OPTIONS_ARTICLE);
                }
            });
            findViewByID(R.id.options_cover_designer).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ZcoolEvent.onEvent(ContextUtil.get(), "SearchOptionsCover#onClick#options_cover_designer");
                    onOptionsClick(v, OPTIONS_DESIGNER);
                }
            });
        }

        /**
         * 每一个 Options 都有一个与之对应的 Fragment
         * 所有的 optionsFragment 都需存放在 activity 的 content viewgroup 内
         * 该方法用于在构建页面时, 返回默认的 OptionsFragment
         */
        public BaseFragment createDefaultOptionsFragment() {
            // Must agree with defaultOptions, since onCreate shows this fragment while the label
            // and selection say works.
            return new FeedWorkFragmentForSearch();
        }

        private void onOptionsClick(View v, int options) {
            // The selection is set before startSearch reads it, and the cover is closed
            // afterwards.
            optionsSelected = options;
            startSearch();
            cancel();
        }

        private void cancel() {
            AxxLog.d(TAG + " cancel");
            // Closes by clicking the bar's options button, so the button's selected state and the
            // cover change together through the bar's own handling. Calling this when the button
            // is not selected fails the check.
            Objects.requireTrue(zcoolBar.getOptions().isSelected(), "options is not selected state");
            zcoolBar.getOptions().performClick();
        }

        public void onRestoreSavedState(Bundle savedInstanceState) {
            // -1 stands for a bundle lacking the entry and fails the check below; any other
            // unknown value throws in the switch.
            optionsSelected = savedInstanceState.getInt(EXTRA_KEY_OPTIONS_SELECTED, -1);
            AxxLog.d(TAG + " onRestoreSavedState optionsSelected:" + optionsSelected);
            Objects.requireTrue(optionsSelected != -1, "error saved instance state for options selected " + optionsSelected);
            switch (optionsSelected) {
                case OPTIONS_WORKS:
                    zcoolBar.getOptionsText().setText(R.string.search_activity_options_works);
                    break;
                case OPTIONS_ARTICLE:
                    zcoolBar.getOptionsText().setText(R.string.search_activity_options_article);
                    break;
                case OPTIONS_DESIGNER:
                    zcoolBar.getOptionsText().setText(R.string.search_activity_options_designer);
                    break;
                default:
                    throw new IllegalArgumentException("unknown options selected (after onRestoreSavedState) " + optionsSelected);
            }
        }

        public void onSaveSate(Bundle outState) {
            outState.putInt(EXTRA_KEY_OPTIONS_SELECTED, optionsSelected);
            AxxLog.d(TAG + " onSaveSate optionsSelected:" + optionsSelected);
        }

    }

}
