package com.milera.community.ui.registerinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.register.info.callbacks.CityPickCallback;
import app.register.info.callbacks.GenderPickCallback;
import app.register.info.callbacks.OccupationPickCallback;
import app.registerinfo.request.RegisterUserInfoCallback;

import com.milera.community.R;
import com.milera.community.content.ContentTestSupport;
import com.milera.community.ui.registerinfo.bean.CityEntity;
import com.milera.community.ui.registerinfo.view.EssentialInfoFragment;
import com.milera.community.ui.registerinfo.vm.GenderViewModel;
import com.milera.community.ui.registerinfo.vm.RegisterUserInfoViewModel;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;

import app.account.login.LoginStart;
import com.milera.account.activity.LoginSmsActivity;
import com.milera.community.start.AppStart;
import com.milera.community.ui.registerinfo.view.RegisterUserInfoActivity;
import standin.server.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A new number's first login opens onboarding; its first step's pickers, fed by the server's dictionaries, are sent. */
@RunWith(RobolectricTestRunner.class)
public class RegisterProfileTest {

    private ContentTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
    }

    private EssentialInfoFragment showEssentialInfo() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();
        EssentialInfoFragment fragment = new EssentialInfoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void firstSmsLoginOfANewNumberCompletesTheProfileOnboarding() throws Exception {
        StandInServer server = LoginStart.backend();
        LoginStart.start(server);
        LoginStart.openLink("zcoolcommunity://product/publish");
        LoginSmsActivity sms = LoginStart.show(LoginSmsActivity.class, LoginStart.started(LoginSmsActivity.class)).get();

        LoginStart.smsLogin(sms, server, "13400007777");

        RegisterUserInfoActivity onboarding = LoginStart.show(RegisterUserInfoActivity.class,
                LoginStart.started(RegisterUserInfoActivity.class)).get();
        assertTrue(sms.isFinishing());
        AppStart.waitUntil("the first profile step", () -> AppStart.visibleFragment(onboarding, "EssentialInfoFragment") != null);
        EssentialInfoFragment info = (EssentialInfoFragment) AppStart.visibleFragment(onboarding, "EssentialInfoFragment");
        GenderViewModel vm = (GenderViewModel) info.getViewModel();
        AppStart.waitUntil("the pickers' lists", () -> !vm.cities.isEmpty() && !vm.provinces.isEmpty());

        // each row opens its picker; the picker's rows hand it the tapped entry
        info.findView(R.id.mRlGender).performClick();
        ShadowLooper.idleMainLooper();
        info.workChooserFragment.onItemRangeChanged(1021, 1, vm.districts.get(1));
        info.findView(R.id.mRlCity).performClick();
        ShadowLooper.idleMainLooper();
        info.thirdWorkChooser.onItemRangeChanged(1021, 0, vm.cities.get(0));
        info.thirdWorkChooser.onItemRangeChanged(1021, 0, vm.cities.get(0).getChildren().get(0));
        info.findView(R.id.mRlOccupation).performClick();
        ShadowLooper.idleMainLooper();
        info.secondWorkChooser.onItemRangeChanged(1021, 0, vm.provinces.get(0));
        info.secondWorkChooser.onItemRangeChanged(1021, 1, vm.provinces.get(0).getChildren().get(1));
        info.findView(R.id.mTvNext).performClick();

        AppStart.waitUntil("the categories step", () -> AppStart.visibleFragment(onboarding, "ChooseCategoryFragment") != null);
        Map<String, Object> user = null;
        synchronized (server.store()) {
            for (Map<String, Object> u : server.store().users.values()) {
                if ("13400007777".equals(u.get("phone"))) {
                    user = u;
                }
            }
        }
        assertEquals(2, ((Number) user.get("gender")).intValue());
        assertEquals("101", String.valueOf(user.get("city")));
        assertEquals("1002", String.valueOf(user.get("profession")));
    }

    @Test
    public void picksAreSentAsTheProfile() throws Exception {
        int uid = support.signIn("13500001234", "newcomer");
        EssentialInfoFragment fragment = showEssentialInfo();
        GenderViewModel vm = (GenderViewModel) fragment.getViewModel();
        ContentTestSupport.waitFor(() -> !vm.cities.isEmpty() && !vm.provinces.isEmpty());
        assertEquals("浙江", vm.cities.get(0).getName());
        assertEquals("设计", vm.provinces.get(0).getName());

        // The pickers' dialogs hand their leaf picks to these callbacks.
        CityEntity city = vm.cities.get(0).getChildren().get(0);
        CityEntity profession = vm.provinces.get(0).getChildren().get(1);
        new GenderPickCallback(fragment).invoke(vm.districts.get(1), new ArrayList<>());
        new CityPickCallback(fragment).invoke(city, new ArrayList<>());
        new OccupationPickCallback(fragment).invoke(profession, new ArrayList<>());
        assertEquals("杭州", ((TextView) fragment.findView(R.id.mTvCity)).getText().toString());

        Object[] picked = new Object[3];
        fragment.onItemPicked = (gender, cityId, professionId) -> {
            picked[0] = gender;
            picked[1] = cityId;
            picked[2] = professionId;
            return Unit.INSTANCE;
        };
        fragment.findView(R.id.mTvNext).performClick();
        assertEquals(2, picked[0]);
        assertEquals("101", picked[1]);
        assertEquals("1002", picked[2]);

        // As the register screen submits the picks.
        RegisterUserInfoViewModel register = new RegisterUserInfoViewModel();
        register.getUserInfo().gender = (Integer) picked[0];
        register.getUserInfo().nowCity = (String) picked[1];
        register.getUserInfo().profession = (String) picked[2];
        register.fetchDataSilent(register.getUserInfo(), new RegisterUserInfoCallback(register));
        ContentTestSupport.waitFor(() -> register.getSubmitResult().getValue() != null);

        assertTrue(register.getSubmitResult().getValue());
        Map<String, Object> user = support.server.store().users.get(uid);
        assertEquals("101", String.valueOf(user.get("city")));
        assertEquals("1002", String.valueOf(user.get("profession")));
        assertEquals(Boolean.FALSE, user.get("register"));
    }

    @Test
    public void profileIsRefusedWithoutASession() throws Exception {
        RegisterUserInfoViewModel register = new RegisterUserInfoViewModel();
        register.getUserInfo().nowCity = "101";
        register.fetchDataSilent(register.getUserInfo(), new RegisterUserInfoCallback(register));
        ContentTestSupport.waitFor(() -> register.getSubmitResult().getValue() != null);

        assertFalse(register.getSubmitResult().getValue());
    }
}
