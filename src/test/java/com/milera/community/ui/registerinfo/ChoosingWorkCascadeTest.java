package com.milera.community.ui.registerinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.milera.community.R;
import com.milera.community.ui.registerinfo.bean.CityEntity;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** The city picker of onboarding: a province opens its cities, back returns, a city is the pick. */
@RunWith(RobolectricTestRunner.class)
public class ChoosingWorkCascadeTest {

    @Test
    public void provinceOpensItsCitiesAndACityIsPicked() {
        CityEntity hangzhou = new CityEntity(101, "杭州", new ArrayList<>(), false);
        CityEntity ningbo = new CityEntity(102, "宁波", new ArrayList<>(), false);
        CityEntity zhejiang = new CityEntity(1, "浙江", new ArrayList<>(Arrays.asList(hangzhou, ningbo)), false);
        CityEntity beijing = new CityEntity(2, "北京", new ArrayList<>(), false);
        Object[] picked = new Object[2];
        ChoosingWorkFragment picker = ChoosingWorkFragment.newInstance(1, new ArrayList<>(Arrays.asList(zhejiang, beijing)),
                (item, ids) -> {
                    picked[0] = item;
                    picked[1] = new ArrayList<>(ids);
                    return Unit.INSTANCE;
                });
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        AppCompatActivity activity = controller.setup().get();

        picker.show(activity.getSupportFragmentManager(), "city");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, picker.items.size());

        picker.onItemRangeChanged(1021, 0, zhejiang);
        assertEquals(Arrays.asList(hangzhou, ningbo), new ArrayList<>(picker.items));

        picker.requireView().findViewById(R.id.mIvReturn).performClick();
        assertEquals(Arrays.asList(zhejiang, beijing), new ArrayList<>(picker.items));

        picker.onItemRangeChanged(1021, 0, zhejiang);
        picker.onItemRangeChanged(1021, 1, ningbo);
        assertSame(ningbo, picked[0]);
        assertEquals(Arrays.asList(1, 102), picked[1]);
    }
}
