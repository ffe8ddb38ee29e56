/*
 * Builds the view shown when initialization fails and routes its retry button to the abstract
 * onRetry. Without an active network the network message is shown, otherwise the server message. A
 * custom creator, when set, can replace the default layout; if it returns null, the default layout
 * is used.
 */
package com.milera.community.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.milera.community.R;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.ViewUtil;

public abstract class InitErrorHelper {

    /**
     * Defaults for the two error cases; the setters below replace them and take effect the next
     * time a view is created.
     */
    private String mNetErrorMsg = "网络不给力";
    private String mServerErrorMsg = "加载失败";

    public interface CustomContentViewCreator {
        View createContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container);
    }

    private CustomContentViewCreator mCustomContentViewCreator;

    protected abstract void onRetry();

    public void setNetErrorMsg(String netErrorMsg) {
        mNetErrorMsg = netErrorMsg;
    }

    public void setServerErrorMsg(String serverErrorMsg) {
        mServerErrorMsg = serverErrorMsg;
    }

    public String getErrorMsg() {
        // Connectivity is checked on each call, so the result can change between calls.
        if (!NetworkUtil.hasActiveNetwork()) {
            return mNetErrorMsg;
        }
        return mServerErrorMsg;
    }

    public View createContentView(@NonNull Activity activity, @NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        if (mCustomContentViewCreator != null) {
            // A null result falls back to the default layout instead of returning null.
            View custom = mCustomContentViewCreator.createContentView(activity, inflater, container);
            if (custom != null) {
                return custom;
            }
        }
        View contentView = inflater.inflate(R.layout.zcool_module_ext_initstatus_error, container, false);
        // Both layout elements are optional: a missing retry button or message view is skipped
        // rather than failing.
        View retryBtn = ViewUtil.findViewById(contentView, R.id.retry);
        if (retryBtn != null) {
            ViewUtil.onClick(retryBtn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
        TextView errorMsgView = (TextView) ViewUtil.findViewById(contentView, R.id.error_msg);
        if (errorMsgView != null) {
            // The message is fixed when the view is built and is not refreshed if connectivity
            // changes later.
            errorMsgView.setText(getErrorMsg());
        }
        return contentView;
    }

    public void invokeRetry() {
        // Lets code outside the error view trigger the same retry as the button.
        onRetry();
    }

    public void setCustomContentViewCreator(CustomContentViewCreator customContentViewCreator) {
        mCustomContentViewCreator = customContentViewCreator;
    }
}
