/*
 * Shows a user's QR code image and name, and scans other QR codes to open the matching profile.
 * onCreate reads the target user id and starts two independent loaders, one for the user's name
 * and one for the QR code image URL, and both report back through the activity. The scan button
 * hands off to ZcoolScanHelper. onActivityResult then routes the scanned text through
 * dispatchScanResult, which opens ProfileMajorActivity directly for a user id or first resolves a
 * user domain through a third loader. Each loader stays live only while it is the instance stored
 * in its activity field.
 */
package com.milera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.util.ContextUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.FetchUserApi;
import com.milera.community.api.QrcodeApi;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.User;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.util.NormalExceptionLoadTip;
import com.milera.thirdplatform.ZcoolEvent;
import com.milera.zxing.ui.ZcoolScanHelper;

public class QrcodeActivity extends SwipeBackLoginSessionActivity implements Extras {

    private static final String TAG = "QrcodeActivity";

    private ZcoolBar zcoolBar;

    private TextView name;

    private View qrImage;

    private View scan;

    /**
     * User whose QR code and name are shown. It is read from the "user_id" extra or from saved
     * state, and stays 0 when neither holds it.
     */
    private int specifyUserId;

    /**
     * Each of the three loader fields is replaced when a new load starts. A loader's isAvailable
     * compares itself against its field, so a replaced loader reports unavailable.
     */
    private QrcodeDataLoader qrcodeDataLoader;

    private UserInfoDataLoader userInfoDataLoader;

    private UserDomainDataLoader userDomainDataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_activity);
        // Saved state takes precedence over the launching intent, so a recreated activity keeps
        // the same user. onSaveInstanceState writes the same "user_id" key.
        if (savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            Bundle args = getIntent().getExtras();
            if (args != null) {
                specifyUserId = args.getInt("user_id", 0);
            }
        }
        Utils.requireLoginUser(specifyUserId);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText(R.string.qrcode_activity_bar_title);
        name = (TextView) findViewByID(R.id.name);

        qrImage = findViewByID(R.id.qr_image);

        scan = findViewByID(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ZcoolEvent.onEvent(ContextUtil.get(), "QrcodeActivity#onClick#scan");
                directToScan();
            }
        });
        // Clears the name label before the user info request returns.
        notifyDataSetChanged(null, false);
        loadUserInfo();
        loadQrcode();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
    }

    private void loadQrcode() {
        qrcodeDataLoader = new QrcodeDataLoader(this);
        qrcodeDataLoader.load();
    }

    private void loadUserInfo() {
        userInfoDataLoader = new UserInfoDataLoader(this);
        userInfoDataLoader.load();
    }

    private void onGetQrcode(String qrcode) {
        // The QR view is a container, and the Fresco drawee inside it receives the URL string from
        // the response.
        SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(qrImage, R.id.fresco_simple_drawee_view), qrcode);
    }

    private void notifyDataSetChanged(User user, boolean isEnd) {
        // A null user clears the name; otherwise the user's name is shown.
        if (user == null) {
            reset();
        } else {
            name.setText(user.name);
        }
    }

    private void reset() {
        name.setText(null);
    }

    private void directToScan() {
        AxxLog.d(TAG + " directToScan specifyUserId:" + specifyUserId);
        ZcoolScanHelper.directToScan(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseScanResult returns null for results it does not treat as a scan, and those go to
        // the superclass. A scan with empty content is dropped without any message.
        ZcoolScanHelper.ScanResult scanResult = ZcoolScanHelper.parseScanResult(requestCode, resultCode, data);
        if (scanResult != null) {
            AxxLog.d(TAG + " scan result " + scanResult.content);
            if (!Objects.isEmpty(scanResult.content)) {
                dispatchScanResult(scanResult.content);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void dispatchScanResult(@NonNull String result) {
        ToastUtil.show("正在处理扫描结果");
        // A numeric user id takes priority. The text is tried as a user domain only when
        // getUserIdFromUrl gives 0 or less, and if the domain is empty too the "not recognised"
        // toast is shown. For example, text yielding id 42 opens ProfileMajorActivity for 42 with
        // no network request.
        int userId = Utils.getUserIdFromUrl(result);
        if (userId > 0) {
            AxxLog.d(TAG + " dispatchScanResult find user id:" + userId + " from result:" + result);
            directToProfileMajor(userId);
        } else {
            String domain = Utils.getUserDomainFromUrl(result);
            if (!Objects.isEmpty(domain)) {
                AxxLog.d(TAG + " dispatchScanResult find user domain:" + domain + " from result:" + result);
                loadUserAndDirectToProfileMajor(domain);
            } else {
                ToastUtil.show("扫描结果未识别");
            }
        }
    }

    private void directToProfileMajor(int userId) {
        AxxLog.d(TAG + " directToProfileMajor userId:" + userId);
        Intent intent = new Intent(this, ProfileMajorActivity.class);
        // ProfileMajorActivity gets the id under the same "user_id" extra key this activity reads.
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    private void loadUserAndDirectToProfileMajor(String domain) {
        // Each domain lookup creates a new loader. A slower response from an earlier scan is
        // therefore tied to a loader that no longer matches the field.
        userDomainDataLoader = new UserDomainDataLoader(this);
        userDomainDataLoader.load(domain);
    }

    /**
     * Called from UserDomainDataLoader with the resolved user or null. A null user gives the
     * failure toast and no navigation.
     */
    private void finishLoadUserFromDomain(User user) {
        if (user != null) {
            ToastUtil.show("用户信息获取成功");
            directToProfileMajor(user.id);
        } else {
            ToastUtil.show("用户信息获取失败");
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }

    }

    /**
     * Fetches the QR code image URL for specifyUserId. The start and end callbacks both apply the
     * data when the response is ok, so the same URL may be set twice.
     */
    private class QrcodeDataLoader extends SimpleResponseListener<String> implements Available {

        private final QrcodeActivity activity;

        public QrcodeDataLoader(QrcodeActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            // True only while this is the activity's current QR loader and the activity itself is
            // available.
            return activity.qrcodeDataLoader == this && activity.isAvailable();
        }

        public void load() {
            int userId = activity.specifyUserId;
            AxxLog.d(TAG + " load QrcodeDataLoader userId:" + userId);
            QrcodeApi api = new QrcodeApi();
            api.setUserId(userId);
            // The loader is passed in both argument positions, once as response listener and once
            // as Available.
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
            if (entity != null && entity.isOk()) {
                activity.onGetQrcode(entity.getData());
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
            if (entity != null && entity.isOk()) {
                activity.onGetQrcode(entity.getData());
            }
        }

    }

    /**
     * Fetches user info for specifyUserId and feeds ok responses into notifyDataSetChanged. It
     * passes false from the start callback and true from the end callback.
     */
    private class UserInfoDataLoader extends SimpleResponseListener<User> implements Available {

        private final QrcodeActivity activity;

        public UserInfoDataLoader(QrcodeActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public boolean isAvailable() {
            return activity.userInfoDataLoader == this && activity.isAvailable();
        }

        public void load() {
            int userId = activity.specifyUserId;
            AxxLog.d(TAG + " load UserInfoDataLoader userId:" + userId);
            UserInfoApi api = new UserInfoApi();
            api.setUserId(userId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
            if (entity != null && entity.isOk()) {
                activity.notifyDataSetChanged(entity.getData(), false);
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception e) {
            if (entity != null && entity.isOk()) {
                activity.notifyDataSetChanged(entity.getData(), true);
            }
        }

    }

    /**
     * Resolves a scanned domain to a user through FetchUserApi. The user field keeps the first
     * result, and once it is set the remaining callbacks do nothing.
     */
    private class UserDomainDataLoader extends SimpleResponseListener<User> implements Available {

        private User user;

        private final QrcodeActivity activity;

        public UserDomainDataLoader(QrcodeActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity) {
            // Navigates from the start callback only when the response is ok; otherwise the end
            // callback decides.
            if (user == null) {
                ToastUtil.show("正在获取用户信息");
                if (entity != null && entity.isOk()) {
                    user = entity.getData();
                    finishLoadUserFromDomain(user);
                }
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<User> entity, Exception e) {
            // Reached only when no user was set earlier. It shows the error tip for e and takes
            // the entity's data even when the response is not ok. It always reports the outcome,
            // so a null result ends in the failure toast.
            if (user == null) {
                NormalExceptionLoadTip.show(e);
                if (entity != null) {
                    user = entity.getData();
                }
                finishLoadUserFromDomain(user);
            }
        }

        @Override
        public boolean isAvailable() {
            return activity.userDomainDataLoader == this && activity.isAvailable();
        }

        public void load(String domain) {
            FetchUserApi api = new FetchUserApi();
            api.setDomain(domain);
            api.execute(this, this);
        }

    }

}
