/*
 * Shows four push-notification switches for the logged-in user and keeps each one in step with the
 * server. onCreate builds the item objects after the layout is set, then starts a settings loader.
 * That loader fetches one AppSetting, which is shared by all four items; each item shows its
 * switch from one int field of that object, or hides it when the load gives null. Toggling a
 * switch writes the new 0/1 value into the shared AppSetting and sends it through that item's own
 * loader; on failure the item flips the field back and redraws. A loader reports itself available
 * only while its owner still holds it and the activity is available.
 */
package com.milera.community.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.milera.androidxx.lang.Available;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseActivity;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarBackTitle;
import com.milera.community.R;
import com.milera.community.api.AppSettingApi;
import com.milera.community.api.PushSettingChatApi;
import com.milera.community.api.PushSettingCommentApi;
import com.milera.community.api.PushSettingLikeApi;
import com.milera.community.api.PushSettingOtherApi;
import com.milera.community.api.entity.AppSetting;
import com.milera.community.app.SwipeBackLoginSessionActivity;
import com.milera.community.ui.viewholder.Updatable;
import com.milera.community.v2.data.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class MessageSettingsActivity extends SwipeBackLoginSessionActivity {

    private static final String TAG = "MessageSettingsActivity";

    /**
     * Set once in onCreate from the session and sent as the user id with the settings fetch and
     * with every switch update.
     */
    private int specifyUserId; // 要编辑的用户
    private ZcoolBar zcoolBar;
    /**
     * One entry per switch row. Every entry receives the same AppSetting instance on load, so a
     * value written by one item changes the object the others hold too.
     */
    private List<Updatable<AppSetting>> items;
    /**
     * The current settings fetch; SettingsDataLoader compares itself with this field to decide
     * whether it is still available.
     */
    private SettingsDataLoader dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        specifyUserId = SessionManager.getInstance().getUserId();
        // The session user id must be positive; the id is put into the message so a missing login
        // shows the value that was found.
        Objects.requireTrue(specifyUserId > 0, "not found login user id:" + specifyUserId);
        // The layout has to be in place before the items are built, because each item looks up its
        // views in its field initializers.
        setContentView(R.layout.message_settings_activity);
        zcoolBar = new ZcoolBar(this);
        zcoolBar.getTitle().setText("消息通知");
        items = new ArrayList<>();
        // Items are constructed only here, after setContentView, so their findViewByID calls can
        // find the rows in the layout.
        items.add(new ItemComment());
        items.add(new ItemChat());
        items.add(new ItemLike());
        items.add(new ItemOther());
        reloadData();
    }

    private void reloadData() {
        // Assigning a new loader makes any earlier loader's isAvailable return false, so only the
        // newest fetch counts as current.
        dataLoader = new SettingsDataLoader(this);
        dataLoader.load();
    }

    /**
     * Pushes one load result into every item; a null argument hides all four switches.
     */
    private void onDataLoadFinished(AppSetting appSetting) {
        for (Updatable<AppSetting> item : items) {
            item.update(appSetting);
        }
    }

    private class ZcoolBar extends ZcoolBarBackTitle {

        public ZcoolBar(BaseActivity activity) {
            super(activity);
        }
    }

    /**
     * Fetches the settings with AppSettingApi, passing itself as both the response listener and
     * the availability check.
     */
    private class SettingsDataLoader extends SimpleResponseListener<AppSetting> implements Available {

        private final MessageSettingsActivity activity;

        public SettingsDataLoader(MessageSettingsActivity activity) {
            super(true, false, true);
            this.activity = activity;
        }

        public void load() {
            AppSettingApi api = new AppSettingApi();
            api.setUserId(activity.specifyUserId);
            api.execute(this, this);
        }

        @Override
        public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<AppSetting> entity) {
            ToastUtil.show("正在加载设置");
        }

        @Override
        public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<AppSetting> entity, Exception e) {
            // A null entity and a response that is not ok both end in null, so a failed fetch
            // hides every switch instead of showing old values; the exception is not looked at.
            AppSetting appSetting = null;
            if (entity != null && entity.isOk()) {
                appSetting = entity.getData();
            }
            onDataLoadFinished(appSetting);
        }

        @Override
        public boolean isAvailable() {
            // True only while the activity still holds this loader and the activity itself is
            // available.
            return activity.dataLoader == this && activity.isAvailable();
        }
    }

    /**
     * Binds the comment row's switch to AppSetting.comment: any value above 0 shows as on, and a
     * toggle stores 1 or 0.
     */
    private class ItemComment implements Updatable<AppSetting> {

        private final View view = findViewByID(R.id.item_comment);
        private final SwitchButton switchButton = ViewUtil.findViewByID(view, R.id.item_comment_switch);
        private AppSetting appSetting;
        /**
         * The loader for the most recent toggle, or null; update clears it.
         */
        private DataLoader dataLoader;

        @Override
        public void update(AppSetting appSetting) {
            // Clearing the loader first means a request that is still running no longer counts as
            // available once the row is redrawn.
            dataLoader = null;
            this.appSetting = appSetting;
            if (appSetting == null) {
                reset();
            } else {
                fill(appSetting);
            }
        }

        private void reset() {
            // Hides the switch and installs a listener that does nothing, so a toggle while no
            // settings are loaded sends no request.
            switchButton.setVisibility(View.INVISIBLE);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        private void fill(final AppSetting appSetting) {
            switchButton.setVisibility(View.VISIBLE);
            // The listener is detached before setChecked so that setting the state from data does
            // not fire a submit; without this, every redraw, a revert included, would send another
            // request.
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(appSetting.comment > 0);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes into the shared AppSetting before sending, so the stored value
                    // already holds the new state while the request is out.
                    appSetting.comment = isChecked ? 1 : 0;
                    // A new loader for each toggle; assigning it makes any earlier request for
                    // this row unavailable.
                    dataLoader = new DataLoader(ItemComment.this, MessageSettingsActivity.this);
                    dataLoader.load(appSetting.comment);
                }
            });
        }

        /**
         * On failure the stored value is flipped back from the value that was sent, and the row is
         * redrawn. For example, sending 1 that fails sets comment to 0 and unchecks the switch. On
         * success nothing changes, because the field already holds the sent value.
         */
        private void notifyLoadFinished(boolean success, int comment) {
            if (!success && appSetting != null) {
                appSetting.comment = comment > 0 ? 0 : 1; // comment变更失败, 还原
                // update goes through fill, which detaches the listener before setChecked, so the
                // revert does not trigger another request.
                update(appSetting);
            }
        }

        private class DataLoader extends SimpleResponseListener<String> implements Available {

            private final ItemComment item;
            private final MessageSettingsActivity activity;
            /**
             * The value this request sent, kept so the result handler can revert from it.
             */
            private int comment;

            public DataLoader(ItemComment item, MessageSettingsActivity activity) {
                super(true, false, true);
                this.item = item;
                this.activity = activity;
            }

            public void load(int comment) {
                this.comment = comment;
                PushSettingCommentApi api = new PushSettingCommentApi();
                api.setComment(activity.specifyUserId, comment);
                api.execute(this, this);
            }

            @Override
            public boolean isAvailable() {
                // Same rule as the settings loader: only the loader the row still holds, while the
                // activity is available.
                return item.dataLoader == this && activity.isAvailable();
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
                ToastUtil.show("正在提交修改");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
                // A response that is null or not ok counts as failure and leads to the revert.
                if (entity != null && entity.isOk()) {
                    // 修改成功
                    ToastUtil.show("修改成功");
                    notifyLoadFinished(true, comment);
                } else {
                    // 修改失败
                    ToastUtil.show("修改失败");
                    notifyLoadFinished(false, comment);
                }
            }
        }
    }

    /**
     * Same pattern as ItemComment, bound to AppSetting.message and submitted with
     * PushSettingChatApi.
     */
    private class ItemChat implements Updatable<AppSetting> {

        private final View view = findViewByID(R.id.item_chat);
        private final SwitchButton switchButton = ViewUtil.findViewByID(view, R.id.item_chat_switch);
        private AppSetting appSetting;
        private DataLoader dataLoader;

        @Override
        public void update(AppSetting appSetting) {
            // Clearing the loader makes a chat request still in flight unavailable once the row is
            // redrawn.
            dataLoader = null;
            this.appSetting = appSetting;
            if (appSetting == null) {
                reset();
            } else {
                fill(appSetting);
            }
        }

        private void reset() {
            switchButton.setVisibility(View.INVISIBLE);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        private void fill(final AppSetting appSetting) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setOnCheckedChangeListener(null);
            // Any message value above 0 shows as on; the listener is already detached, so this
            // sends nothing.
            switchButton.setChecked(appSetting.message > 0);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A new chat value goes into the shared object before the request, so it must
                    // be reverted if the request fails.
                    appSetting.message = isChecked ? 1 : 0;
                    dataLoader = new DataLoader(ItemChat.this, MessageSettingsActivity.this);
                    dataLoader.load(appSetting.message);
                }
            });
        }

        private void notifyLoadFinished(boolean success, int chat) {
            // For example, sending 0 that fails sets message back to 1 and checks the switch
            // again.
            if (!success && appSetting != null) {
                appSetting.message = chat > 0 ? 0 : 1; // message变更失败, 还原
                update(appSetting);
            }
        }

        private class DataLoader extends SimpleResponseListener<String> implements Available {

            private final ItemChat item;
            private final MessageSettingsActivity activity;
            private int chat;

            public DataLoader(ItemChat item, MessageSettingsActivity activity) {
                super(true, false, true);
                this.item = item;
                this.activity = activity;
            }

            public void load(int chat) {
                this.chat = chat;
                PushSettingChatApi api = new PushSettingChatApi();
                api.setChat(activity.specifyUserId, chat);
                api.execute(this, this);
            }

            @Override
            public boolean isAvailable() {
                // Stale once a later toggle or a redraw has replaced this loader in the row.
                return item.dataLoader == this && activity.isAvailable();
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
                ToastUtil.show("正在提交修改");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
                if (entity != null && entity.isOk()) {
                    // 修改成功
                    ToastUtil.show("修改成功");
                    notifyLoadFinished(true, chat);
                } else {
                    // 修改失败
                    ToastUtil.show("修改失败");
                    notifyLoadFinished(false, chat);
                }
            }
        }
    }

    /**
     * Same pattern as ItemComment, bound to AppSetting.zan and submitted with PushSettingLikeApi.
     */
    private class ItemLike implements Updatable<AppSetting> {

        private final View view = findViewByID(R.id.item_like);
        private final SwitchButton switchButton = ViewUtil.findViewByID(view, R.id.item_like_switch);
        private AppSetting appSetting;
        private DataLoader dataLoader;

        @Override
        public void update(AppSetting appSetting) {
            // Clearing the loader makes a like request still in flight unavailable once the row is
            // redrawn.
            dataLoader = null;
            this.appSetting = appSetting;
            if (appSetting == null) {
                reset();
            } else {
                fill(appSetting);
            }
        }

        private void reset() {
            switchButton.setVisibility(View.INVISIBLE);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        private void fill(final AppSetting appSetting) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setOnCheckedChangeListener(null);
            // Any zan value above 0 shows as on; the listener is already detached, so this sends
            // nothing.
            switchButton.setChecked(appSetting.zan > 0);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    appSetting.zan = isChecked ? 1 : 0;
                    dataLoader = new DataLoader(ItemLike.this, MessageSettingsActivity.this);
                    dataLoader.load(appSetting.zan);
                }
            });
        }

        private void notifyLoadFinished(boolean success, int like) {
            if (!success && appSetting != null) {
                // For example, sending 1 that fails sets zan to 0 and unchecks the switch.
                appSetting.zan = like > 0 ? 0 : 1; // zan变更失败, 还原
                update(appSetting);
            }
        }

        private class DataLoader extends SimpleResponseListener<String> implements Available {

            private final ItemLike item;
            private final MessageSettingsActivity activity;
            private int like;

            public DataLoader(ItemLike item, MessageSettingsActivity activity) {
                super(true, false, true);
                this.item = item;
                this.activity = activity;
            }

            public void load(int like) {
                this.like = like;
                PushSettingLikeApi api = new PushSettingLikeApi();
                api.setLike(activity.specifyUserId, like);
                api.execute(this, this);
            }

            @Override
            public boolean isAvailable() {
                // Stale once a later toggle or a redraw has replaced this loader in the row.
                return item.dataLoader == this && activity.isAvailable();
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
                ToastUtil.show("正在提交修改");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
                if (entity != null && entity.isOk()) {
                    // 修改成功
                    ToastUtil.show("修改成功");
                    notifyLoadFinished(true, like);
                } else {
                    // 修改失败
                    ToastUtil.show("修改失败");
                    notifyLoadFinished(false, like);
                }
            }
        }
    }

    /**
     * Same pattern as ItemComment, bound to AppSetting.other and submitted with
     * PushSettingOtherApi.
     */
    private class ItemOther implements Updatable<AppSetting> {

        private final View view = findViewByID(R.id.item_other);
        private final SwitchButton switchButton = ViewUtil.findViewByID(view, R.id.item_other_switch);
        private AppSetting appSetting;
        private DataLoader dataLoader;

        @Override
        public void update(AppSetting appSetting) {
            // Clearing the loader makes a request for this row still in flight unavailable once
            // the row is redrawn.
            dataLoader = null;
            this.appSetting = appSetting;
            if (appSetting == null) {
                reset();
            } else {
                fill(appSetting);
            }
        }

        private void reset() {
            switchButton.setVisibility(View.INVISIBLE);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        private void fill(final AppSetting appSetting) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setOnCheckedChangeListener(null);
            // Any other value above 0 shows as on; the listener is already detached, so this sends
            // nothing.
            switchButton.setChecked(appSetting.other > 0);
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    appSetting.other = isChecked ? 1 : 0;
                    dataLoader = new DataLoader(ItemOther.this, MessageSettingsActivity.this);
                    dataLoader.load(appSetting.other);
                }
            });
        }

        private void notifyLoadFinished(boolean success, int other) {
            if (!success && appSetting != null) {
                // For example, sending 0 that fails sets other back to 1 and checks the switch
                // again.
                appSetting.other = other > 0 ? 0 : 1; // other变更失败, 还原
                update(appSetting);
            }
        }

        private class DataLoader extends SimpleResponseListener<String> implements Available {

            private final ItemOther item;
            private final MessageSettingsActivity activity;
            private int other;

            public DataLoader(ItemOther item, MessageSettingsActivity activity) {
                super(true, false, true);
                this.item = item;
                this.activity = activity;
            }

            public void load(int other) {
                this.other = other;
                PushSettingOtherApi api = new PushSettingOtherApi();
                api.setOther(activity.specifyUserId, other);
                api.execute(this, this);
            }

            @Override
            public boolean isAvailable() {
                // Stale once a later toggle or a redraw has replaced this loader in the row.
                return item.dataLoader == this && activity.isAvailable();
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity) {
                ToastUtil.show("正在提交修改");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<String> entity, Exception e) {
                if (entity != null && entity.isOk()) {
                    // 修改成功
                    ToastUtil.show("修改成功");
                    notifyLoadFinished(true, other);
                } else {
                    // 修改失败
                    ToastUtil.show("修改失败");
                    notifyLoadFinished(false, other);
                }
            }
        }
    }
}
