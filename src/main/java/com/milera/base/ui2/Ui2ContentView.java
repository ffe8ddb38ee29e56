/*
 * A fragment that inflates a layout chosen by its arguments, looks up its header, footer, cover,
 * refresh cover, pull-to-refresh frame, list and scroll containers, and then builds a handler that
 * drives them. The handler class comes from the arguments, or is Ui2HandlerDefault's sibling
 * Ui2ContentViewHandlerDefault when none is named. Saving state, back presses, activity results
 * and view destruction are forwarded to that handler. A string-keyed map lets the handler keep
 * objects that live only as long as one view.
 */
package com.milera.base.ui2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milera.inkstone.util.ViewUtil;
import com.milera.base.R;
import com.milera.base.app.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

@SuppressWarnings({"WeakerAccess", "unused", "SameParameterValue"})
public class Ui2ContentView extends BaseFragment {

    // Argument keys: EXTRA_CLASS names the fragment class that newInstance builds, EXTRA_HANDLER
    // names the handler class used by onCreateUi2ContentViewHandler, and EXTRA_LAYOUT names the
    // layout resource that onCreateView inflates.
    public static final String EXTRA_CLASS = "class";
    public static final String EXTRA_HANDLER = "handler";
    public static final String EXTRA_LAYOUT = "layout";

    // Kept public and without arguments because Fragment.instantiate, and the framework when it
    // recreates the fragment, build it by reflection; all configuration travels in the arguments
    // bundle instead.
    public Ui2ContentView() {
    }

    // Objects shared with the handler through its getRefObject and setRefObject; the map is
    // emptied in onDestroyView, so an entry never outlives the view it was stored for.
    private final HashMap<String, Object> mRefMap = new HashMap<>();
    public Object getRefObject(String key) {
        return mRefMap.get(key);
    }
    public void setRefObject(String key, Object object) {
        mRefMap.put(key, object);
    }

    // Set in onViewCreated from the inflated layout and reset to null in onDestroyView, so the
    // getters return null outside that span.
    private ViewGroup mContentView;
    private ViewGroup mHeader;
    private ViewGroup mFooter;
    private ViewGroup mCover;
    private ViewGroup mRefreshCover;
    private PtrFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerView;
    private NestedScrollView mScrollView;
    private Ui2ContentViewHandler mUi2ContentViewHandler;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(
                getContentViewLayout(),
                container,
                false
        );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mContentView = (ViewGroup) ViewUtil.findViewByID(view, R.id.ui2_content_view);
        mHeader = (ViewGroup) ViewUtil.findViewByID(view, R.id.ui2_content_view_header);
        mFooter = (ViewGroup) ViewUtil.findViewByID(view, R.id.ui2_content_view_footer);
        mCover = (ViewGroup) ViewUtil.findViewByID(view, R.id.ui2_content_view_cover);
        mRefreshCover = (ViewGroup) ViewUtil.findViewByID(view, R.id.ui2_content_view_refresh_cover);
        mPtrFrameLayout = (PtrFrameLayout) ViewUtil.findViewByID(view, R.id.ui2_refresh_layout);
        mRecyclerView = (RecyclerView) ViewUtil.findViewByID(view, R.id.ui2_recycler_view);
        mScrollView = (NestedScrollView) ViewUtil.findViewByID(view, R.id.ui2_scroll_view);

        // Created last, after every container is looked up, because the handler's constructor
        // reads the containers through the getters.
        mUi2ContentViewHandler = onCreateUi2ContentViewHandler(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mUi2ContentViewHandler != null) {
            mUi2ContentViewHandler.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mContentView = null;
        mHeader = null;
        mFooter = null;
        mCover = null;
        mRefreshCover = null;
        mPtrFrameLayout = null;
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(null);
        }
        mRecyclerView = null;
        mScrollView = null;

        // Runs after the view fields are cleared, so inside the handler's onDestroy every
        // container getter already returns null.
        if (mUi2ContentViewHandler != null) {
            mUi2ContentViewHandler.onDestroy();
        }
        mUi2ContentViewHandler = null;

        mRefMap.clear();
    }

    // Builds the class named by EXTRA_HANDLER, or the default handler when no name is given. The
    // named class is loaded with the activity's class loader, and its first public constructor is
    // called with (this, savedInstanceState), so that constructor must take exactly those two
    // arguments. Any failure is printed and then rethrown as a RuntimeException.
    public Ui2ContentViewHandler onCreateUi2ContentViewHandler(@Nullable Bundle savedInstanceState) {
        Ui2ContentViewHandler handler = null;
        String handlerClazz = null;
        Bundle args = getArguments();
        if (args != null) {
            handlerClazz = args.getString(EXTRA_HANDLER);
        }
        if (TextUtils.isEmpty(handlerClazz)) {
            handler = new Ui2ContentViewHandlerDefault(this, savedInstanceState);
        } else {
            try {
                ClassLoader classLoader = getActivity().getClassLoader();
                Class<?> clazz = classLoader.loadClass(handlerClazz);
                //noinspection ConfusingArgumentToVarargsMethod
                handler = (Ui2ContentViewHandler) clazz.getConstructors()[0].newInstance(
                        new Object[]{
                                this,
                                savedInstanceState
                        }
                );
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return handler;
    }

    // Bundle.getInt yields 0 for a missing key. No arguments, a missing key or any value of 0 or
    // less all fall back to the standard content layout.
    public int getContentViewLayout() {
        int contentViewLayout = 0;
        Bundle args = getArguments();
        if (args != null) {
            contentViewLayout = args.getInt(EXTRA_LAYOUT);
        }
        if (contentViewLayout <= 0) {
            contentViewLayout = R.layout.ui2_content_view;
        }
        return contentViewLayout;
    }

    public ViewGroup getContentView() {
        return mContentView;
    }

    public ViewGroup getHeader() {
        return mHeader;
    }

    public ViewGroup getFooter() {
        return mFooter;
    }

    public ViewGroup getCover() {
        return mCover;
    }

    public ViewGroup getRefreshCover() {
        return mRefreshCover;
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return mPtrFrameLayout;
    }

    public NestedScrollView getScrollView() {
        return mScrollView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public Ui2ContentViewHandler getUi2ContentViewHandler() {
        return mUi2ContentViewHandler;
    }

    // True picks the scroll-view layout. False passes 0, which leaves any EXTRA_LAYOUT already in
    // args as it is.
    public static Ui2ContentView newInstance(Activity activity, Bundle args, boolean isScrollView) {
        return newInstance(activity, isScrollView ?
                R.layout.ui2_content_scroll_view :
                0,
                args);
    }

    public static Ui2ContentView newInstance(Activity activity) {
        return newInstance(activity, 0, null);
    }

    public static Ui2ContentView newInstance(Activity activity, Bundle args) {
        return newInstance(activity, 0, args);
    }

    // Writes EXTRA_LAYOUT only for a positive layout id. It then instantiates the class named by
    // EXTRA_CLASS, or this class when that name is empty, with args as the fragment arguments. A
    // null args is replaced by a fresh bundle.
    public static Ui2ContentView newInstance(Activity activity, int layout, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        if (layout > 0) {
            args.putInt(EXTRA_LAYOUT, layout);
        }
        String clazz = args.getString(EXTRA_CLASS);
        if (TextUtils.isEmpty(clazz)) {
            clazz = Ui2ContentView.class.getName();
        }
        return (Ui2ContentView) Fragment.instantiate(activity, clazz, args);
    }

    @Override
    public boolean onBackPressed() {
        boolean isIntercept = false;
        if (mUi2ContentViewHandler != null) {
            isIntercept = mUi2ContentViewHandler.onBackPressed();
        }
        // When the handler consumes the press, the base class is not consulted.
        return isIntercept || super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mUi2ContentViewHandler != null) {
            mUi2ContentViewHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

}
