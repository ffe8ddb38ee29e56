package com.milera.community.ui.publish.bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The encoded id an uploaded picture is sent back with: the community's uid encoding, else the raw id. */
@RunWith(RobolectricTestRunner.class)
public class UploadResponseEntityTest {

    private static UploadResponseEntity upload(String id) {
        return new UploadResponseEntity(10, id, "", 0, "a.png", "/p/a.png", "https://img/a.png", 10, null, 0, "/sdcard/a.png");
    }

    @Test
    public void aNumericIdIsEncoded() {
        assertEquals("Z123", upload("123").encodeId());
    }

    @Test
    public void anIdOutsideIntRangeStaysRaw() {
        assertEquals("3000000000", upload("3000000000").encodeId());
    }
}
