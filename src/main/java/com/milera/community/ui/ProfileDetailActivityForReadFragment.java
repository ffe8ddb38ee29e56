/*
 * Shows a read-only profile detail screen for one user. On view creation the fragment reads the
 * user id from saved state or arguments. It then builds a FrameImpl that binds a fixed list of
 * Item rows to views under the profile_detail container, resets every row with a null user, and
 * starts a UserInfoDataLoader. The loader falls back to the session user's id when none was given.
 * On each successful response it pushes the returned User through Frame.notifyDataSetChanged to
 * every row in list order. Each row either fills its views from the User or clears them and drops
 * its click listener, and only rows that found a more-arrow view become clickable.
 */
package com.milera.community.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.SimpleArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.inkstone.util.ViewUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseFragment;
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.DesignerProfession;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.UserInfoApi;
import com.milera.community.api.entity.User;
import com.milera.community.v2.data.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileDetailActivityForReadFragment extends BaseFragment implements Extras {

    private static final String TAG = "ProfileDetailActivityForReadFragment";

    /**
     * Created in onViewCreated; notifyDataSetChanged delegates to it, so it must not be called
     * before that point.
     */
    private Frame frame;

    /**
     * Id of the profile to show, persisted under "user_id" so it survives recreation; the loader
     * treats 0 or below as unset.
     */
    private int specifyUserId;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_detail_activity_for_read_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved state takes precedence over arguments so a recreated fragment keeps the id it
        // stored in onSaveInstanceState; both lookups default to 0 when the key is absent.
        if(savedInstanceState != null) {
            specifyUserId = savedInstanceState.getInt("user_id", 0);
        } else {
            Bundle args = getArguments();
            if(args != null) {
                specifyUserId = args.getInt("user_id", 0);
            }
        }

        Utils.requireValidUser(specifyUserId);

        // Built here, after the layout is inflated, because the frame and its rows look up their
        // views in their constructors.
        frame = new FrameImpl();

        // A null user routes every row to onReset, so the screen starts blank, with arrows hidden
        // and no click handlers, until data arrives.
        notifyDataSetChanged(null);

        loadUserInfo();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("user_id", specifyUserId);
    }

    private void loadUserInfo() {
        // Replacing the field makes any earlier loader report isAvailable() as false.
        userInfoDataLoader = new UserInfoDataLoader(this);
        userInfoDataLoader.load();
    }

    private void notifyDataSetChanged(User user) {
        frame.notifyDataSetChanged(user);
    }

    /**
     * Marks the current loader; UserInfoDataLoader.isAvailable compares itself against this field.
     */
    private UserInfoDataLoader userInfoDataLoader;

    /**
     * Requests the user's info and forwards successful results to the fragment's rows.
     */
    private class UserInfoDataLoader extends SimpleResponseListener<User> implements Available {

        private final ProfileDetailActivityForReadFragment fragment;

        public UserInfoDataLoader(ProfileDetailActivityForReadFragment fragment) {
            super(true, false, true);
            this.fragment = fragment;
        }

        @Override
        public boolean isAvailable() {
            // True only while this is still the fragment's current loader and the fragment itself
            // reports available.
            return fragment.userInfoDataLoader == this && fragment.isAvailable();
        }

        public void load() {
            int userId = fragment.specifyUserId;
            // Example: specifyUserId 0 with session user 42 requests user 42; if the session id is
            // also 0 or below, no request is made and the rows stay reset.
            if(userId <= 0) {
                userId = SessionManager.getInstance().getUserId();
            }
            if(userId > 0) {
                UserInfoApi api = new UserInfoApi();
                api.setUserId(userId);
                api.execute(this, this);
            }
        }

        @Override
        public void onShowStart(HttpApiRequest apiRequest, HttpApiResponse apiResponse, SimpleResponse<User> o) {
            // Both onShowStart and onShowEnd apply the data when the response is ok, so one load
            // can update the rows twice; a null or failed response leaves the rows as they are.
            if(o != null && o.isOk()) {
                fragment.notifyDataSetChanged(o.getData());
            }
        }

        @Override
        public void onShowEnd(HttpApiRequest apiRequest, HttpApiResponse apiResponse, SimpleResponse<User> o, Exception e) {
            if(o != null && o.isOk()) {
                fragment.notifyDataSetChanged(o.getData());
            }
        }

    }

    /**
     * Holds a section's root view, looked up by id in the fragment, and hands the same user to
     * each of its items.
     */
    private abstract class Frame {

        private final View view;

        public Frame(int paramViewId) {
            view = ProfileDetailActivityForReadFragment.this.findViewByID(paramViewId);
        }

        /**
         * A null user resets every item; otherwise each item is updated in the order getItems
         * returns them.
         */
        public final void notifyDataSetChanged(User user) {
            List<Item> items = getItems();
            for(Item item : items) {
                item.notifyDataSetChanged(user);
            }
        }

        protected abstract List<Item> getItems();

        protected final <T extends View> T findViewByID(int viewId) {
            return ViewUtil.findViewByID(view, viewId);
        }

    }

    /**
     * One profile row; its view is looked up inside the frame's root, so its id must lie under
     * that root.
     */
    private class Item implements View.OnClickListener {

        protected final View view;
        private View moreArrow;
        protected User user;

        public Item(Frame frame, int viewId, int moreArrowId) {
            view = frame.findViewByID(viewId);

            // An id of 0 means the row has no arrow, and such a row never gets a click listener.
            if(moreArrowId > 0) {
                moreArrow = findViewByID(moreArrowId);
            }
        }

        protected final <T extends View> T findViewByID(int viewId) {
            return ViewUtil.findViewByID(view, viewId);
        }

        public final void notifyDataSetChanged(User user) {
            if(user == null) {
                onReset();
            } else {
                onUpdate(user);
            }
        }

        public void onReset() {
            // Clearing user together with the listener means onClick cannot run with a stale or
            // null user.
            this.user = null;
            view.setOnClickListener(null);
            if(moreArrow != null) {
                moreArrow.setVisibility(View.INVISIBLE);
            }
        }

        public void onUpdate(User user) {
            this.user = user;
            // The listener goes on the whole row view, and only for rows with an arrow; for the
            // others, any earlier listener is removed.
            if(moreArrow != null) {
                moreArrow.setVisibility(View.VISIBLE);
                view.setOnClickListener(this);
            } else {
                view.setOnClickListener(null);
            }
        }

        @Override
        public void onClick(View v) {
            AxxLog.d(TAG + " item click:" + getClass().getSimpleName());
        }

    }

    private class FrameImpl extends Frame {

        /**
         * List order is the order rows are updated in.
         */
        private List<Item> items = new ArrayList<Item>();

        public FrameImpl() {
            super(R.id.profile_detail);
            items.add(new ItemTitle(this));
            items.add(new ItemPopular(this));
            items.add(new ItemFans(this));
            items.add(new ItemFollow(this));
            items.add(new ItemSex(this));
            items.add(new ItemAddr(this));
            items.add(new ItemProfession(this));
            items.add(new ItemBirthday(this));
            items.add(new ItemHometown(this));
            items.add(new ItemSchool(this));
            items.add(new ItemEmail(this));
            items.add(new ItemPhone(this));
            items.add(new ItemSign(this));
            items.add(new ItemIntroduction(this));
        }

        @Override
        protected List<Item> getItems() {
            return this.items;
        }

    }

    private class ItemTitle extends Item {

        private final View avatarLayout;
        private final TextView name;
        private final LinearLayout honors;

        public ItemTitle(Frame frame) {
            // Arrow id 0, so the title row never takes clicks.
            super(frame, R.id.item_title, 0);
            avatarLayout = findViewByID(R.id.avatar_layout);
            name = findViewByID(R.id.name);
            honors = findViewByID(R.id.honors);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            // The avatar image view is found inside avatarLayout on each call rather than cached.
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), user.face, true);
            name.setText(user.name);
            Utils.updateOrResetHonors(honors, user.honors);
        }

        @Override
        public void onReset() {
            super.onReset();
            SimpleDraweeViewHelper.setImageURI(ViewUtil.findViewByID(avatarLayout, R.id.fresco_simple_drawee_view), null);
            name.setText(null);
            Utils.updateOrResetHonors(honors, null);
        }

    }

    private class ItemPopular extends Item {

        /**
         * Field initializers run after Item's constructor has assigned view, so this lookup
         * searches inside this row.
         */
        private TextView itemText = findViewByID(R.id.item_popular_text);

        public ItemPopular(Frame frame) {
            super(frame, R.id.item_popular, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            // The int is turned into a string first because TextView.setText(int) would treat it
            // as a resource id.
            itemText.setText(String.valueOf(user.popularity));
        }

    }

    private class ItemFans extends Item {

        private TextView itemText = findViewByID(R.id.item_fans_text);

        public ItemFans(Frame frame) {
            super(frame, R.id.item_fans, R.id.item_fans_more_arrow);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(String.valueOf(user.fans_count));
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // user is non-null here because the listener is set only in onUpdate and removed in
            // onReset; the shown user's id is passed on as "user_id".
            Intent intent = new Intent(getActivity(), FansActivity.class);
            intent.putExtra("user_id", user.id);
            startActivity(intent);
        }

    }

    private class ItemFollow extends Item {

        private TextView itemText = findViewByID(R.id.item_follow_text);

        public ItemFollow(Frame frame) {
            super(frame, R.id.item_follow, R.id.item_follow_more_arrow);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(String.valueOf(user.focus_count));
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);

            // Same click rule as ItemFans, opening the follows list for the shown user's id.
            Intent intent = new Intent(getActivity(), FollowsActivity.class);
            intent.putExtra("user_id", user.id);
            startActivity(intent);
        }

    }

    private final String KEY_SEX = "json_sex_embedded";
    /**
     * Loaded once, when the fragment is constructed, and keyed by the numeric gender code.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> sexMap = SimpleCategoryManager.getInstance().getMap(KEY_SEX);

    private class ItemSex extends Item {

        private TextView itemText = findViewByID(R.id.item_sex_text);

        public ItemSex(Frame frame) {
            super(frame, R.id.item_sex, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(getSex(user));
        }

        private String getSex(User user) {
            String result = null;

            // An unknown gender code gives null, which leaves the text empty.
            SimpleCategory sex = sexMap.get(user.gender);
            if(sex != null) {
                result = sex.name;
            }

            return result;
        }

    }

    private class ItemAddr extends Item {

        private TextView itemText = findViewByID(R.id.item_addr_text);

        public ItemAddr(Frame frame) {
            super(frame, R.id.item_addr, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(getAddr(user));
        }

        /**
         * Null for a city of 0 or below, or an unknown city. A city without a parent gives its own
         * name. Otherwise the result is the parent name, a middle dot, then the city name, so
         * parent A with city B gives "A·B". If the parent id is not found, only the city name is
         * used.
         */
        private String getAddr(User user) {
            String result = null;

            int city = user.city;
            if(city > 0) {
                ZcoolCityManager.CityItem cityChild = ZcoolCityManager.getInstance().getCity(user.city);
                if(cityChild != null) {
                    if(cityChild.parentId <= 0) {
                        result = cityChild.name;
                    } else {
                        ZcoolCityManager.CityItem cityParent = ZcoolCityManager.getInstance().getCity(cityChild.parentId);
                        if(cityParent != null) {
                            // 16 is only the initial capacity; longer names make the builder grow.
                            StringBuilder sb = new StringBuilder(16);
                            sb.append(cityParent.name).append('·').append(cityChild.name);
                            result = sb.toString();
                        } else {
                            result = cityChild.name;
                        }
                    }
                }
            }

            return result;
        }

    }

    private class ItemProfession extends Item {

        private TextView itemText = findViewByID(R.id.item_profession_text);

        public ItemProfession(Frame frame) {
            super(frame, R.id.item_profession, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(getProfession(user.profession));
        }

        /**
         * A profession of 0 or below, or an id the manager does not return, gives null.
         */
        private String getProfession(int profession) {
            String result = null;

            if(profession > 0) {
                DesignerProfession designerProfession = ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(profession);
                if(designerProfession != null) {
                    result = designerProfession.name;
                }
            }

            return result;
        }

    }

    private class ItemBirthday extends Item {

        private TextView itemText = findViewByID(R.id.item_birthday_text);

        public ItemBirthday(Frame frame) {
            super(frame, R.id.item_birthday, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            // Shown exactly as received, with no date formatting.
            itemText.setText(user.birthday);
        }

    }

    private class ItemHometown extends Item {

        private TextView itemText = findViewByID(R.id.item_hometown_text);

        public ItemHometown(Frame frame) {
            super(frame, R.id.item_hometown, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(getHometownAddr(user));
        }

        /**
         * Same rules as ItemAddr.getAddr, applied to home_city instead of city.
         */
        private String getHometownAddr(User user) {
            String result = null;

            int city = user.home_city;
            if(city > 0) {
                ZcoolCityManager.CityItem cityChild = ZcoolCityManager.getInstance().getCity(user.home_city);
                if(cityChild != null) {
                    if(cityChild.parentId <= 0) {
                        result = cityChild.name;
                    } else {
                        ZcoolCityManager.CityItem cityParent = ZcoolCityManager.getInstance().getCity(cityChild.parentId);
                        if(cityParent != null) {
                            StringBuilder sb = new StringBuilder(16);
                            sb.append(cityParent.name).append('·').append(cityChild.name);
                            result = sb.toString();
                        } else {
                            result = cityChild.name;
                        }
                    }
                }
            }

            return result;
        }

    }

    private class ItemSchool extends Item {

        private TextView itemText = findViewByID(R.id.item_school_text);

        public ItemSchool(Frame frame) {
            super(frame, R.id.item_school, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(user.school);
        }

    }

    private class ItemEmail extends Item {

        private TextView itemText = findViewByID(R.id.item_email_text);

        public ItemEmail(Frame frame) {
            super(frame, R.id.item_email, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(user.email);
        }

    }

    private class ItemPhone extends Item {

        private TextView itemText = findViewByID(R.id.item_phone_text);

        public ItemPhone(Frame frame) {
            super(frame, R.id.item_phone, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(user.mobile);
        }

    }

    private class ItemSign extends Item {

        private TextView itemText = findViewByID(R.id.item_sign_text);

        public ItemSign(Frame frame) {
            super(frame, R.id.item_sign, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(user.signature);
        }

    }

    private class ItemIntroduction extends Item {

        private TextView itemText = findViewByID(R.id.item_introduction_text);

        public ItemIntroduction(Frame frame) {
            super(frame, R.id.item_introduction, 0);
        }

        @Override
        public void onReset() {
            super.onReset();
            itemText.setText(null);
        }

        @Override
        public void onUpdate(User user) {
            super.onUpdate(user);
            itemText.setText(user.description);
        }

    }

}
