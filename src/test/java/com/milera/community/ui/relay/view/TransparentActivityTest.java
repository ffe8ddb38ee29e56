package com.milera.community.ui.relay.view;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TransparentActivityTest {

    @Test
    public void holdsItselfOnlyWhileAlive() {
        ActivityController<TransparentActivity> controller =
                Robolectric.buildActivity(TransparentActivity.class).setup();
        assertSame(controller.get(), TransparentActivity.contextRef.get());
        controller.pause().stop().destroy();
        assertNull(TransparentActivity.contextRef);
    }
}
