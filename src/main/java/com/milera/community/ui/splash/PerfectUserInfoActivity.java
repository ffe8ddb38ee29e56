/*
 * Asks a user for sex, profession and city, submits them with the user's token, and returns the
 * unchanged userId, username and token to the caller with RESULT_OK. The identity arrives through
 * intent extras, or through saved state after recreation, and must have a positive id and a
 * non-empty username and token. Each choice is made in a separate picker activity, and
 * onActivityResult writes the picked id into PerfectForm and refreshes the labels. PerfectForm
 * holds the three selections across recreation, and PerfectFormLoader submits them once per
 * instance.
 */
package com.milera.community.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.SimpleArrayMap;
import android.view.View;
import android.widget.TextView;

import com.milera.androidxx.AxxLog;
import com.milera.androidxx.lang.Available;
import com.milera.community.util.ToastUtil;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.SimpleResponseListener;
import com.milera.base.app.BaseActivity;
import com.milera.base.app.SwipeBackBaseActivity;
import com.milera.base.data.SimpleCategoryManager;
import com.milera.base.data.ZcoolCityManager;
import com.milera.base.data.ZcoolDesignerProfessionManager;
import com.milera.base.entity.SimpleCategory;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.ui.ZcoolBarTitle;
import com.milera.base.ui.ZcoolCityFirstActivity;
import com.milera.base.ui.ZcoolDesignerCategoryActivity;
import com.milera.base.ui.ZcoolSimpleCategoryActivity;
import com.milera.community.R;
import com.milera.community.api.PerfectUserInfoApi;

public class PerfectUserInfoActivity extends SwipeBackBaseActivity {

    private static final String TAG = "PerfectUserInfoActivity";

    /**
     * These keys are shared by the incoming extras, the saved state and the result intent, and
     * LoginAndBindActivity reads its result under them too.
     */
    public static final String EXTRA_USER_ID = "_user_id";
    public static final String EXTRA_USERNAME = "_username";
    public static final String EXTRA_TOKEN = "_token";

    /**
     * Names the sex category map in SimpleCategoryManager. It is also passed to the picker as
     * simple_category_key.
     */
    private static final String KEY_SEX = "json_sex_embedded";

    /**
     * onActivityResult throws for any request code other than these three.
     */
    private static final int REQUEST_CODE_SEX = 1;
    private static final int REQUEST_CODE_PROFESSION = 2;
    private static final int REQUEST_CODE_CITY = 3;

    private ZcoolBar zcoolBar;

    private TextView helloZcool;

    private PerfectForm perfectForm;

    private int userId;
    private String username;
    private String token;

    /**
     * Initialised when the activity object is created, before onCreate. It maps a sex id to the
     * category whose name updateText shows.
     */
    private final SimpleArrayMap<Integer, SimpleCategory> sexMap =
            SimpleCategoryManager.getInstance().getMap(KEY_SEX);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.perfect_user_info_activity);

        zcoolBar = new ZcoolBar(this);
        zcoolBar.setTitle(R.string.perfect_user_info_activity_bar_title);

        helloZcool = (TextView) findViewByID(R.id.hello_zcool);

        // Identity values come from saved state after recreation, and otherwise from the launching
        // intent.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getInt(EXTRA_USER_ID, 0);
            username = savedInstanceState.getString(EXTRA_USERNAME, null);
            token = savedInstanceState.getString(EXTRA_TOKEN, null);
        } else {
            Bundle args = getIntent().getExtras();
            userId = args.getInt(EXTRA_USER_ID, 0);
            username = args.getString(EXTRA_USERNAME, null);
            token = args.getString(EXTRA_TOKEN, null);
        }

        // The form is built before the identity checks. It only reads the saved selections and
        // wires the views.
        perfectForm = new PerfectForm(savedInstanceState);

        // The id must be above zero, and the username and token non-empty.
        Objects.requireTrue(userId > 0, "user id is invalid :" + userId);
        Objects.requireNotEmpty(username);
        Objects.requireNotEmpty(token);

        showHello();
    }

    private void showHello() {
        String hello = username;
        // The username is formatted into the greeting string resource.
        helloZcool.setText(getResources().getString(R.string.perfect_user_info_activity_hello_zcool, hello));
    }

    private class ZcoolBar extends ZcoolBarTitle {

        public ZcoolBar(BaseActivity baseActivity) {
            super(baseActivity);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(EXTRA_USER_ID, userId);
        outState.putString(EXTRA_USERNAME, username);
        outState.putString(EXTRA_TOKEN, token);

        // The selections are saved along with the identity, so a recreated form keeps the user's
        // choices.
        perfectForm.saveState(outState);
    }

    /**
     * A value of 0 or below means nothing is chosen. A fresh form starts at 0, since int fields
     * default to 0.
     */
    private class PerfectForm {

        private static final String EXTRA_SEX = "sex";
        private static final String EXTRA_PROFESSION = "profession";
        private static final String EXTRA_CITY = "city";

        private final TextView sexView;
        private final TextView professionView;
        private final TextView cityView;

        private final View submit;

        private int sex;
        private int profession;
        private int city;

        private PerfectFormLoader perfectFormLoader;

        public PerfectForm(Bundle savedInstanceState) {
            sexView = (TextView) findViewByID(R.id.sex);
            professionView = (TextView) findViewByID(R.id.profession);
            cityView = (TextView) findViewByID(R.id.city);
            submit = findViewByID(R.id.submit);

            sexView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PerfectUserInfoActivity.this, ZcoolSimpleCategoryActivity.class);

                    // The current selection is passed so the picker can show it. The picked id
                    // comes back under the same category_selected_id key.
                    intent.putExtra("category_selected_id", sex);
                    intent.putExtra("category_title", "性别");
                    intent.putExtra("simple_category_key", KEY_SEX);

                    startActivityForResult(intent, REQUEST_CODE_SEX);
                }
            });

            professionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PerfectUserInfoActivity.this, ZcoolDesignerCategoryActivity.class);

                    // The current profession id is sent. The chosen one returns under
                    // selected_profession.
                    intent.putExtra("selected_profession", profession);
                    intent.putExtra("_embedded", true);

                    startActivityForResult(intent, REQUEST_CODE_PROFESSION);
                }
            });

            cityView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(PerfectUserInfoActivity.this, ZcoolCityFirstActivity.class);

                    // The current city id is sent. The chosen one returns under city_selected_id.
                    intent.putExtra("city_selected_id", city);
                    intent.putExtra("_embedded", true);
                    intent.putExtra("title", "城市");

                    startActivityForResult(intent, REQUEST_CODE_CITY);
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submit();
                }
            });

            // Bundle.getInt without a default returns 0 for a missing key, which counts as
            // unselected.
            if (savedInstanceState != null) {
                sex = savedInstanceState.getInt(EXTRA_SEX);
                profession = savedInstanceState.getInt(EXTRA_PROFESSION);
                city = savedInstanceState.getInt(EXTRA_CITY);
            }

            updateText();
        }

        public void saveState(Bundle outState) {
            outState.putInt(EXTRA_SEX, sex);
            outState.putInt(EXTRA_PROFESSION, profession);
            outState.putInt(EXTRA_CITY, city);
        }

        public void updateText() {
            // Values of 0 or below clear the label. Positive values are looked up by id: for
            // example, sex 2 shows sexMap.get(2).name, and profession and city use their managers
            // the same way.
            if (sex <= 0) {
                sexView.setText(null);
            } else {
                sexView.setText(sexMap.get(sex).name);
            }

            if (profession <= 0) {
                professionView.setText(null);
            } else {
                professionView.setText(ZcoolDesignerProfessionManager.getInstance().getDesignerProfession(profession).name);
            }

            if (city <= 0) {
                cityView.setText(null);
            } else {
                cityView.setText(ZcoolCityManager.getInstance().getCity(city).name);
            }
        }

        private void submit() {
            if (valid()) {
                postSubmit();
            }
        }

        /**
         * Checks run in the order sex, profession, city. The first missing choice shows a toast
         * and blocks the submit.
         */
        private boolean valid() {
            if (sex <= 0) {
                ToastUtil.show("需要选择性别");
                return false;
            }
            if (profession <= 0) {
                ToastUtil.show("需要选择职业");
                return false;
            }
            if (city <= 0) {
                ToastUtil.show("需要选择城市");
                return false;
            }
            return true;
        }

        private void postSubmit() {
            perfectFormLoader = new PerfectFormLoader(this);
            perfectFormLoader.load();
        }

        private class PerfectFormLoader extends SimpleResponseListener<Boolean> implements Available {

            private static final String TAG = "PerfectFormLoader";

            private final PerfectForm perfectForm;

            private PerfectFormLoader(PerfectForm perfectForm) {
                super(true, false, true);
                this.perfectForm = perfectForm;
            }

            @Override
            public boolean isAvailable() {
                // Live only while it is the form's current loader and the activity is available.
                return (perfectForm.perfectFormLoader == this) && PerfectUserInfoActivity.this.isAvailable();
            }

            /**
             * Each PerfectFormLoader sends one request. A second load fails the requireTrue check.
             */
            private boolean executed;

            public void load() {
                Objects.requireTrue(!executed, TAG + " already executed");
                executed = true;

                // The submit view is disabled during the request and re-enabled in onShowEnd
                // whichever way the request ends.
                perfectForm.submit.setEnabled(false);

                PerfectUserInfoApi pua = new PerfectUserInfoApi();
                // The request carries the token and the three selection ids. The user id is not
                // sent.
                pua.setToken(token);
                pua.setCity(perfectForm.city);
                pua.setProfession(perfectForm.profession);
                pua.setSex(perfectForm.sex);
                pua.execute(this, this);
            }

            @Override
            public void onShowStart(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity) {
                AxxLog.d(TAG + " onShowStart");
                ToastUtil.show("正在提交资料");
            }

            @Override
            public void onShowEnd(HttpApiRequest request, HttpApiResponse response, SimpleResponse<Boolean> entity,
                                  Exception eitv) {
                AxxLog.d(TAG + " onShowEnd " + entity);
                perfectForm.submit.setEnabled(true);
                if ((entity != null) && entity.isOk()) {
                    finishPerfect();
                    return;
                } else {
                    // The server's status description replaces the default failure text when it is
                    // non-empty.
                    String msg = "提交失败";
                    if ((entity != null) && !Objects.isEmpty(entity.getStatusDesc())) {
                        msg = entity.getStatusDesc();
                    }
                    ToastUtil.show(msg);
                    return;
                }
            }
        }
    }

    /**
     * Returns the identity unchanged, so the caller can validate the user again.
     */
    private void finishPerfect() {
        AxxLog.d(TAG + " finishPerfect userId:" + userId + ", username:" + username);

        Intent data = new Intent();
        data.putExtra(EXTRA_USER_ID, userId);
        data.putExtra(EXTRA_USERNAME, username);
        data.putExtra(EXTRA_TOKEN, token);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_SEX:
                if (resultCode == RESULT_OK) {
                    // A missing extra gives -1, which the checks of 0 or below treat as not
                    // chosen.
                    int sex = data.getIntExtra("category_selected_id", -1);
                    perfectForm.sex = sex;
                    perfectForm.updateText();
                }
                break;

            case REQUEST_CODE_PROFESSION:
                if (resultCode == RESULT_OK) {
                    int profession = data.getIntExtra("selected_profession", -1);
                    perfectForm.profession = profession;
                    perfectForm.updateText();
                }
                break;

            case REQUEST_CODE_CITY:
                if (resultCode == RESULT_OK) {
                    int city = data.getIntExtra("city_selected_id", -1);
                    perfectForm.city = city;
                    perfectForm.updateText();
                }
                break;

            // Any request code other than the three above throws IllegalArgumentException.
            default:
                throw new IllegalArgumentException("unknown request code:" + requestCode);
        }
    }
}
