/*
 * Shows the school editor: a search box, a result list and a title bar whose save button sends the
 * chosen school to the server. Typing is debounced for one second, then Content stores the trimmed
 * word and drops the selection when the text no longer matches it; the proxy's ViewData reads both
 * back through getSearchWord and getLastSelectedSchool. When the view data changes, Content clears
 * the adapter and reloads the first page, and DataAdapter creates each result row from the holder
 * type carried by its SelfViewHolderData. Tapping a row calls appendSelectedSchool, which fills
 * the box with the school's name and enables saving.
 */
package com.milera.community.module.ext.editor.session.school;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.milera.community.R;
import com.milera.community.app.BasePageViewFragment;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.app.compat.page.PageFragment;
import com.milera.community.app.compat.widget.PageDataAdapter;
import com.milera.community.data.api.entity.trusted.TrustedSchool;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionFilter;
import com.milera.community.lang.TextSelectionHelper;
import com.milera.community.module.DefaultPageDataAdapter;
import com.milera.community.module.ext.TitleBar;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.render.viewholder.RenderViewHolder;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.lang.FormValidator;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class SchoolEditorViewFragment extends BasePageViewFragment<SchoolEditorViewProxy> implements SchoolEditorView {

    @NonNull
    public static SchoolEditorViewFragment newInstance() {
        Bundle args = new Bundle();
        SchoolEditorViewFragment f = new SchoolEditorViewFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected SchoolEditorViewProxy newDefaultViewProxy() {
        return new SchoolEditorViewProxy(this);
    }

    @Override
    protected PageDataAdapter createPageDataAdapter(RecyclerView recyclerView) {
        // Kept in a field because Content.onViewDataChanged clears and refreshes this same
        // adapter; onDestroyView drops it again.
        mDataAdapter = new DataAdapter(this, recyclerView);
        return mDataAdapter;
    }

    private class DataAdapter extends DefaultPageDataAdapter {

        private final LayoutInflater mLayoutInflater;

        public DataAdapter(Fragment fragment, RecyclerView recyclerView){
            super(fragment, recyclerView);
            setShowNoMoreData(false);
            mLayoutInflater = LayoutInflater.from(recyclerView.getContext());
            // Uses the fragment's divider hook; with the null this class returns, no decoration is
            // added.
            RecyclerView.ItemDecoration defaultItemDecoration = createDefaultDividerItemDecoration();
            if(defaultItemDecoration != null){
                recyclerView.addItemDecoration(defaultItemDecoration);
            }
        }

        @Override
        public int getGroupItemViewType(int defaultItemViewType, int groupIndex, int itemIndex) {
            // Rows made by the proxy's search carry their own holder type (the search uses -2019),
            // which onCreateViewHolder then passes to SelfViewHolderData.createViewHolder; any
            // other data keeps the default type.
            Object data = getGroupItem(groupIndex, itemIndex);
            if(data instanceof SelfViewHolderData){
                return ((SelfViewHolderData) data).holderType;
            }
            return super.getGroupItemViewType(defaultItemViewType, groupIndex, itemIndex);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds rows for SelfViewHolderData types with this fragment attached, which is how a
            // row's click listener reaches appendSelectedSchool through holder.fragment; a null
            // holder falls back to the default adapter.
            RenderViewHolder holder = SelfViewHolderData.createViewHolder(viewType, SchoolEditorViewFragment.this,
                    this, mLayoutInflater, parent);
            if(holder != null){
                return holder;
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        protected void reloadPageData(int pageNo) {
            // Page 0 starts over; any other number continues paging, though the proxy's search
            // only serves page 0.
            if(pageNo == 0){
                loadFirstPage();
            }else{
                loadNextPage();
            }
        }
    }

    private DataAdapter mDataAdapter;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference taken in createPageDataAdapter once the view, and the RecyclerView
        // the adapter was built on, is gone.
        mDataAdapter = null;
    }

    /**
     * Hook called from the DataAdapter constructor; returning null here means no divider is added.
     */
    protected @Nullable
    RecyclerView.ItemDecoration createDefaultDividerItemDecoration(){
        return null;
    }

    @Override
    public String getSearchWord() {
        // Delegates to Content; with no content view it returns null, which
        // ViewData.trySyncContentFast then stores as the search word.
        if(mPageContentView != null) {
            return ((Content) mPageContentView).getSearchWord();
        }
        return null;
    }

    @Override
    public TrustedSchool getLastSelectedSchool() {
        // Delegates to Content; a null here counts as no selection, so the proxy may run a search.
        if(mPageContentView != null) {
            return ((Content) mPageContentView).getLastSelectedSchool();
        }
        return null;
    }

    @Override
    protected PageFragment.PageContentView createPageContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull DynamicViewData viewData) {
        return new Content(activity, inflater, container, (SchoolEditorViewProxy.ViewData) viewData);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void appendSelectedSchool(TrustedSchool schoolInfo) {
        // Called from a search row's click listener; ignored when no content view exists.
        if(mPageContentView != null) {
            ((Content) mPageContentView).appendSelectedSchool(schoolInfo);
        }
    }
    
    /**
     * Owns the screen's editable state: the last word handed on for loading, the chosen school,
     * and the text-change subscription.
     */
    private class Content extends CompareViewDataPageContentViewHelper<SchoolEditorViewProxy.ViewData> {

        /**
         * Last trimmed word from the debounced stream; the proxy reads it through getSearchWord.
         */
        private String mCurrentSearchWord;
        /**
         * School the save button submits; null means none chosen, and it is cleared when the typed
         * text stops matching its name.
         */
        private TrustedSchool mLastSelectedSchool;

        /**
         * Field initializers run after the superclass constructor returns, so this lookup and the
         * two below can use mRootView.
         */
        private final TitleBarImpl mTitleBar = new TitleBarImpl(ViewUtil.findViewById(mRootView, R.id.title_bar));
        private class TitleBarImpl extends TitleBar{

            private TextView mSubmit;

            public TitleBarImpl(View self) {
                super(self);
                titleText.setText("毕业院校");
                // The bar's generic more view serves as the save button; it stays disabled until a
                // school is picked or the search box is emptied.
                mSubmit = (TextView) more;
                mSubmit.setText("保存");
                mSubmit.setEnabled(false);
                ViewUtil.onClick(back, v -> SchoolEditorViewFragment.this.requestFinishActivity());
                // Checks run in order: network, session filter, selection, session user, proxy;
                // each failing check stops the save, some with a toast or log line.
                ViewUtil.onClick(mSubmit, v -> {
                    if(!NetworkUtil.hasActiveNetwork()){
                        SimpleToastUtil.showNetworkError();
                        return;
                    }
                    if(SessionFilter.filter(mActivity)){
                        return;
                    }
                    TrustedSchool school = mLastSelectedSchool;
                    if(school == null){
                        Timber.e("no school selected");
                        ToastUtil.show("请选择一个学校");
                        return;
                    }
                    TrustedUser user = findSessionUser();
                    if(user == null){
                        Timber.e("user is null");
                        return;
                    }
                    SchoolEditorViewProxy proxy = getDefaultViewProxy();
                    if(proxy == null){
                        Timber.e("proxy is null");
                        return;
                    }
                    // Picking the school the user already has sends nothing and leaves the screen
                    // open.
                    if(user.schoolId == school.id){
                        return;
                    }
                    proxy.requestServerUpdateSchool(school);
                });
            }
        }

        private final View mActionSearchClear = ViewUtil.findViewById(mRootView, R.id.action_search_clear);
        private final EditText mSearchInput = (EditText) ViewUtil.findViewById(mRootView, R.id.search_input);

        private final Disposable mSearchInputDisposable;

        public Content(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container, SchoolEditorViewProxy.ViewData viewData) {
            super(activity, inflater, container, R.layout.zcool_module_ext_editor_session_school_view, viewData);
            // Prefills the box with the user's current school name and moves the cursor to its
            // end; this runs before the text subscription exists.
            if(viewData.session != null && viewData.session.user != null){
                String intitDefaultSchoolName = viewData.session.user.schoolName;
                mSearchInput.setText(intitDefaultSchoolName);
                if(!TextUtils.isEmpty(intitDefaultSchoolName)) {
                    mSearchInput.setSelection(intitDefaultSchoolName.length());
                }
            }

            // Emptying the box goes through the debounced stream like typing, so it also clears
            // the selection and the results.
            ViewUtil.onClick(mActionSearchClear, v -> mSearchInput.setText(null));
            // The clear button stands in as FormValidator's submit view: it shows when the input
            // is reported enabled, and otherwise turns INVISIBLE, which keeps its space in the
            // layout.
            FormValidator.bind(new FormValidator.InputView[] {
                            FormValidator.InputViewFactory.create(mSearchInput),
                    },
                    new FormValidator.SubmitView[] {
                            new FormValidator.SubmitView() {

                                @Override
                                public void setSubmitEnable(boolean enable) {
                                    if(enable){
                                        mActionSearchClear.setVisibility(View.VISIBLE);
                                    }else{
                                        mActionSearchClear.setVisibility(View.INVISIBLE);
                                    }
                                }
                            },
                    });

            // skipInitialValue stops the prefilled name from firing a load at once, and the
            // one-second debounce emits only after typing pauses; e.g. three letters typed quickly
            // yield a single event.
            mSearchInputDisposable = RxTextView.textChanges(mSearchInput)
                    .skipInitialValue()
                    .debounce(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CharSequence>() {
                        @Override
                        public void accept(@NonNull CharSequence it) throws Exception {
                            Timber.v("search input changed %s", it);
                            String newSearchWord = it != null ? it.toString().trim() : null;
                            // Empty text means clearing the school: the selection becomes the
                            // school built by TrustedSchool.valueOf(0, null), and saving is
                            // enabled so that it can be submitted.
                            if(TextUtils.isEmpty(newSearchWord)){
                                mLastSelectedSchool = TrustedSchool.valueOf(0, null);
                                mTitleBar.mSubmit.setEnabled(true);
                            }else if(mLastSelectedSchool != null
                                    && !newSearchWord.equals(mLastSelectedSchool.name)){
                                mLastSelectedSchool = null;
                            }
                            onSearchWordUpdate(newSearchWord);
                        }
                    });

        }

        /**
         * setText below fires textChanges; after the debounce the word equals item.name (for a
         * name without surrounding spaces), so the selection survives and, with a school chosen,
         * the proxy shows an empty list instead of results.
         */
        public void appendSelectedSchool(TrustedSchool item) {
            Timber.v("appendSelectedSchool %s, %s", item.id, item.name);
            mLastSelectedSchool = item;
            mSearchInput.setText(item.name);
            TextSelectionHelper.end(mSearchInput);
            mTitleBar.mSubmit.setEnabled(true);
        }

        @Nullable
        private TrustedSchool getLastSelectedSchool(){
            return mLastSelectedSchool;
        }

        protected void onSearchWordUpdate(String newSearchWord) {
            // The word is stored first because ViewData.trySyncContentFast reads it back through
            // getSearchWord when the view data is next synced.
            mCurrentSearchWord = newSearchWord;
            requestProxyUpdateCompleteContentViewIfChanged();
        }

        @Override
        public void close() throws IOException {
            super.close();
            mSearchInputDisposable.dispose();
        }

        @Override
        protected void onViewDataChanged() {
            // Empties the list before loading page 0, which makes the proxy reread searchWord from
            // the view data.
            mDataAdapter.clearAll();
            mDataAdapter.notifyDataSetChanged();
            loadFirstPage();
        }

        @Nullable
        private TrustedUser findSessionUser() {
            return mViewData == null ? null
                    : mViewData.session == null ? null
                    : mViewData.session.user;
        }

        public String getSearchWord(){
            return mCurrentSearchWord;
        }
    }

}
