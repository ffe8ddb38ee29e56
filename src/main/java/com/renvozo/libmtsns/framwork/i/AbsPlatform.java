/*
 * Base for platforms that share through a params object. It gives no-op defaults for most Platform
 * hooks and a fixed check sequence before sharing. doActionOnAuthorized casts the params to
 * AbsShareParams, runs performCompatible, checks the target app state and then the params. Only
 * when both pass does it call the subclass's doShareAction. Failures go to listeners through
 * callbackStatusOnUI as -1004 for bad params or -1006 for an unavailable app, or appear as a toast
 * when autoToastError is set. The nested builder mutates one params instance and hands it back
 * from build.
 */
package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import app.share.ShareResultMessage;
import app.toast2.ToastHelper;

public abstract class AbsPlatform extends Platform {
    /**
     * String resource used as the fallback message when the target app is not available.
     */
    public final int mUnInstallMessageRes;

    public AbsPlatform(Activity context, @StringRes int unInstallMessageRes) {
        super(context);
        this.mUnInstallMessageRes = unInstallMessageRes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void logout() {
        release();
    }

    @Override
    public void realAuthorize(OnAuthorizeListener listener) {
    }

    @Override
    public boolean isAuthorized() {
        return false;
    }

    @Override
    public void cancel(int action) {
    }

    @Override
    public ShareResultMessage getErrorInfoByCode(int code) {
        return null;
    }

    public void dispatchCheckParamsFailed(@NonNull AbsShareParams params) {
        Activity ctx = getContext();
        if (ctx == null) {
            return;
        }
        // Passing the params' own listener makes the per-request listener win over the
        // platform-wide one, falling back when it is null.
        callbackStatusOnUI(params.getAction(), ShareResultMessage.fromErrorCode(ctx, -1004), params.lPlatformActionListener);
    }

    public void dispatchCheckInstallFailed(Context context, @NonNull AbsShareParams params) {
        // The fallback text is written back into params, so a caller-supplied text is never
        // overwritten and later reports reuse the same text.
        if (TextUtils.isEmpty(params.unInstalledShowText)) {
            params.unInstalledShowText = context.getString(mUnInstallMessageRes);
        }
        // With autoToastError (true by default) the user sees only a toast and no listener
        // receives a status; only when it is false does the listener get -1006.
        if (params.autoToastError) {
            ToastHelper.showOnMain(false, params.unInstalledShowText, 0);
        }else {
            callbackStatusOnUI(params.getAction(), new ShareResultMessage(-1006, params.unInstalledShowText),params.lPlatformActionListener);
        }
    }

    /**
     * The default treats the target app as always usable; IntentPlatform overrides it with a
     * package lookup.
     */
    public boolean checkTargetAppState(Context context) {
        return true;
    }

    public boolean checkParams(AbsShareParams params) {
        return params.checkParams();
    }

    @Override
    public void doActionOnAuthorized(@NonNull ShareParams params) {
        // Params that are not AbsShareParams are dropped with no callback at all.
        if (!(params instanceof AbsShareParams)) {
            return;
        }
        AbsShareParams absParams = (AbsShareParams)params;
        // Runs before the context and validation checks, so subclasses can adjust fields that
        // checkParams will then inspect.
        absParams.performCompatible();
        Activity ctx = getContext();
        if (ctx == null) {
            return;
        }
        if (!checkTargetAppState(ctx)) {
            dispatchCheckInstallFailed(ctx, absParams);
            return;
        }
        if (!checkParams(absParams)) {
            dispatchCheckParamsFailed(absParams);
            return;
        }
        doShareAction(absParams);
    }

    public abstract void doShareAction(@NonNull final AbsShareParams params);

    /**
     * Self-referencing type parameters let each concrete params class pair with its own builder
     * type.
     */
    public static abstract class AbsShareParams<TParams extends AbsShareParams,TBuilder extends AbsShareParams.Builder> extends ShareParams {
        public String unInstalledShowText;
        public boolean autoToastError = true;

        public abstract Builder<TParams,TBuilder> reBuilder();

        public void performCompatible() {

        }

        public abstract boolean checkParams();

        public static abstract class Builder<TParams extends AbsShareParams,TBuilder extends Builder> {
            /**
             * Build returns this same instance, so setter calls made on the builder after build
             * still change the returned params.
             */
            public TParams params;

            public Builder(TParams params) {
                this.params = params;
            }

            public TParams build() {
                return params;
            }


            /**
             * 设置有弹窗Toast错误提示
             * @param autoToastError true 自动弹出错误提示Toast,false 不弹出错误提示Toast
             * @return builder
             */
            public TBuilder setAutoToastError(boolean autoToastError) {
                params.autoToastError = autoToastError;
                // The unchecked cast keeps chained calls typed as the concrete builder; it holds
                // only when a subclass passes its own class as TBuilder.
                return (TBuilder)this;
            }

            /**
             * 设置当前平台未安装时弹出的Toast提示内容
             * @param unInstalledShowText Toast提示
             * @return builder
             */
            public TBuilder setUnInstalledShowText(String unInstalledShowText) {
                params.unInstalledShowText = unInstalledShowText;
                return (TBuilder)this;
            }
        }
    }
}
