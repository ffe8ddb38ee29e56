/*
 * Shows whether the logged-in user's account is linked to each of three third-party platforms, and
 * lets the user link or unlink each one. onCreate clears the rows, then UserRegisterStatusLoader
 * fetches the status and update turns each row into an action. A bound row becomes an unlink
 * action that asks for confirmation before UnbindLoader runs. An unbound row becomes a link action
 * that launches ThirdLoginActivity for a result, and when that login returns an open id BindLoader
 * sends it. Both bind and unbind loaders reload the status when they finish, and each loader
 * reports itself available only while it is still the one stored in its field.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.ThirdBindApi;
import com.milera.community.api.ThirdUnbindApi;
import com.milera.community.api.UserRegisterStatusApi;
import com.milera.community.api.entity.UserRegisterStatus;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.v2.data.SessionManager;
import com.milera.thirdplatform.ui.ThirdLoginActivity;

public class ThirdBindActivity extends SwipeBackLoginSessionActivity {
    private static final String TAG = "ThirdBindActivity";
    /**
     * Request code that marks the ThirdLoginActivity result in onActivityResult; any other request
     * code is passed on to the superclass.
     */
    private static final int REQUEST_CODE_THIRD_LOGIN = 1;

    private ZcoolBar zcoolBar;
    private View itemWechat;
    private TextView itemWechatTip;
    private View itemQQ;
    private TextView itemQQTip;
    private View itemSina;
    private TextView itemSinaTip;

    /**
     * Each loader field holds the most recent request of its kind. Creating a new loader replaces
     * the field, which makes the previous loader's isAvailable return false.
     */
    private UserRegisterStatusLoader userRegisterStatusLoader;
    private BindLoader bindLoader;
    private UnbindLoader unbindLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_bind_activity);

        /** 标题栏 **/
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText(R.string.third_bind_activity_bar_title);
        {
            itemWechat = findViewByID(R.id.item_wechat);
            itemWechatTip = findViewByID(itemWechat, R.id.item_wechat_tip);

            itemQQ = findViewByID(R.id.item_qq);
            itemQQTip = findViewByID(itemQQ, R.id.item_qq_tip);

            itemSina = findViewByID(R.id.item_sina);
            itemSinaTip = findViewByID(itemSina, R.id.item_sina_tip);
        }
        // Starts with every row cleared and without a click listener, so nothing can be tapped
        // before the server status arrives; loadUserRegisterStatus then fills the rows in.
        update(null);
        loadUserRegisterStatus();
    }

    /**
     * Rebuilds all three rows from the status. A null status, or one whose result flag is false,
     * clears each tip and removes each click listener. Otherwise each row gets a tip for its bound
     * state and a listener chosen by that state: bound rows call unbind and unbound rows call
     * loginAndBind, each with the row's platform id. setOnClickListener replaces the previous
     * listener, so a row never keeps an action from an older status.
     */
    private void update(UserRegisterStatus data) {
        if (data == null || !data.result) {
            itemWechatTip.setText(null);
            itemWechat.setOnClickListener(null);
            itemQQTip.setText(null);
            itemQQ.setOnClickListener(null);
            itemSinaTip.setText(null);
            itemSina.setOnClickListener(null);
        } else {
            {
                // platform id of WeChat
                final int platform = 6;
                if (data.isBindWechat) {
                    itemWechatTip.setText("已绑定");
                    itemWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbind(platform);
                        }
                    });
                } else {
                    itemWechatTip.setText("未绑定");
                    itemWechat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginAndBind(platform);
                        }
                    });
                }
            }
            {
                // platform id of QQ
                final int platform = 3;
                if (data.isBindQQ) {
                    itemQQTip.setText("已绑定");
                    itemQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbind(platform);
                        }
                    });
                } else {
                    itemQQTip.setText("未绑定");
                    itemQQ.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginAndBind(platform);
                        }
                    });
                }
            }
            {
                // platform id of Sina
                final int platform = 2;
                if (data.isBindSina) {
                    itemSinaTip.setText("已绑定");
                    itemSina.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            unbind(platform);
                        }
                    });
                } else {
                    itemSinaTip.setText("未绑定");
                    itemSina.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loginAndBind(platform);
                        }
                    });
                }
            }
        }
    }

    /**
     * Passes the platform id as the "platform" extra; the outcome comes back through
     * onActivityResult under REQUEST_CODE_THIRD_LOGIN.
     */
    private void loginAndBind(int platform) {
        Intent intent = new Intent(ThirdBindActivity.this, ThirdLoginActivity.class);
        intent.putExtra("platform", platform);
        startActivityForResult(intent, REQUEST_CODE_THIRD_LOGIN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_THIRD_LOGIN) {
            // Only the returned extras decide what happens. resultCode is not consulted, and a
            // null Intent, which is what Android delivers when the login screen finishes without
            // setting one, does nothing.
            onThirdLoginBack(data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the login outcome from the returned extras. Any error message is shown as a toast.
     * Separately, a bind request is sent only when a platform id was returned (the -1 default
     * means it was absent) and both open id and expires are non-empty. For example, platform 3
     * with an open id but an empty expires sends no bind request. The token is only logged as
     * present or absent and is not sent.
     */
    private void onThirdLoginBack(Intent data) {
        if (data != null) {
            /** 登陆操作 **/
            int platform = data.getIntExtra("platform", -1);
            String token = data.getStringExtra("token");
            String openId = data.getStringExtra("open_id");
            String expires = data.getStringExtra("expires");
            String errorMsg = data.getStringExtra("error_msg");
            AxxLog.d(TAG + " onThirdLoginBack platform:" + platform + ", openId:" + openId + ", expires:" + expires + ", hasToken:" + !Objects.isEmpty(token) + ", errorMessage:" + errorMsg);
            /** 检查错误 **/
            if (!Objects.isEmpty(errorMsg)) {
                ToastUtil.show(errorMsg);
            }
            if (platform != -1 && !Objects.isEmpty(openId) && !Objects.isEmpty(expires)) {
                bind(platform, openId);
            }
        }
    }

    /**
     * Each call creates a fresh loader, so a result from an earlier status request stops counting
     * as available once a newer request is started.
     */
    private void loadUserRegisterStatus() {
        userRegisterStatusLoader = new UserRegisterStatusLoader(this);
        userRegisterStatusLoader.load();
    }

    /**
     * Asks for confirmation first. Only the positive button reaches doUnbind; the negative button
     * or cancelling the dialog just closes it.
     */
    private void unbind(final int platform) {
        new AlertDialog.Builder(this).setMessage("确定解除绑定？").setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doUnbind(platform);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void doUnbind(int platform) {
        // The field is assigned before load, so isAvailable, which compares the field with the
        // loader, already matches when the request's callbacks run. bind follows the same order.
        unbindLoader = new UnbindLoader(this);
        unbindLoader.load(platform);
    }

    private void bind(int platform, String openId) {
        bindLoader = new BindLoader(this);
        bindLoader.load(platform, openId);
    }

    /**
     * Fetches the binding status for the logged-in user and passes it to update.
     */
    private class UserRegisterStatusLoader extends SimpleResponseListener<UserRegisterStatus> implements Available {
        private final ThirdBindActivity activity;

        public UserRegisterStatusLoader(ThirdBindActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        /**
         * True only while this instance is still the activity's current status loader and the
         * activity itself reports available.
         */
        @Override
        public boolean isAvailable() {
            if (activity.userRegisterStatusLoader == this &&
                    activity.isAvailable()) {
                return true;
            }
            return false;
        }

        public void load() {
            UserRegisterStatusApi api = new UserRegisterStatusApi();
            int userId = SessionManager.getInstance().getUserId();
            // The user id from SessionManager must be positive; requireTrue checks this before the
            // id is set on the request.
            Objects.requireTrue(userId > 0, "not found login user id:" + userId);
            api.setUserId(userId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<UserRegisterStatus> entity) {
        }

        /**
         * On success the status data goes to update. Otherwise a toast shows the failure text,
         * with the server's status description appended when a response entity exists, and
         * update(null) clears the rows. The error argument is not used for the message.
         */
        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<UserRegisterStatus> entity, Exception error) {
            if (entity != null && entity.isOk()) {
                update(entity.getData());
            } else {
                String msg = "加载绑定信息失败";
                if (entity != null) {
                    msg = msg + " " + entity.getStatusDesc();
                }
                ToastUtil.show(msg);
                update(null);
            }
        }
    }

    /**
     * Sends one link request for a platform and open id with the current user id, then reloads the
     * status whatever the outcome.
     */
    private class BindLoader extends SimpleResponseListener<Boolean> implements Available {
        private final ThirdBindActivity activity;

        public BindLoader(ThirdBindActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            if (activity.bindLoader == this &&
                    activity.isAvailable()) {
                return true;
            }
            return false;
        }

        public void load(int platform, String openId) {
            ThirdBindApi api = new ThirdBindApi();
            api.setOpenId(openId);
            api.setPlatform(platform);
            int userId = SessionManager.getInstance().getUserId();
            Objects.requireTrue(userId > 0, "not found login user id:" + userId);
            api.setUserId(userId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity) {
            ToastUtil.show("正在绑定");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity, Exception error) {
            if (entity != null && entity.isOk()) {
                ToastUtil.show("绑定成功");
            } else {
                // Unlike the status loader, a non-null entity replaces the default failure text
                // with its status description instead of appending to it.
                String msg = "绑定失败";
                if (entity != null) {
                    msg = entity.getStatusDesc();
                }
                ToastUtil.show(msg);
            }
            // Reloading after both success and failure lets the rows show the server's current
            // bindings instead of assuming the result.
            loadUserRegisterStatus();
        }
    }

    /**
     * Unlinking counterpart of BindLoader. It sends the platform id with the user id, toasts
     * progress and outcome the same way, and reloads the status afterwards.
     */
    private class UnbindLoader extends SimpleResponseListener<Boolean> implements Available {
        private final ThirdBindActivity activity;

        public UnbindLoader(ThirdBindActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            if (activity.unbindLoader == this &&
                    activity.isAvailable()) {
                return true;
            }
            return false;
        }

        public void load(int platform) {
            ThirdUnbindApi api = new ThirdUnbindApi();
            api.setPlatform(platform);
            int userId = SessionManager.getInstance().getUserId();
            Objects.requireTrue(userId > 0, "not found login user id:" + userId);
            api.setUserId(userId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity) {
            ToastUtil.show("正在解除绑定");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity, Exception error) {
            if (entity != null && entity.isOk()) {
                ToastUtil.show("解除绑定成功");
            } else {
                String msg = "解除绑定失败";
                if (entity != null) {
                    msg = entity.getStatusDesc();
                }
                ToastUtil.show(msg);
            }
            loadUserRegisterStatus();
        }
    }

    /**
     * Thin subclass that passes the activity to ZcoolBarBackTitle; onCreate sets its title text.
     */
    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(Activity activity) {
            super(activity);
        }

    }

}
