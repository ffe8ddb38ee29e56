package com.milera.community.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.start.AppStart;
import com.milera.community.ui2.publish.PublishUtil;
import com.milera.community.ui2.publish.ui.PublishFeedWorkCategorySelectorActivity;
import com.milera.community.ui2.publish.ui.PublishFeedWorkCategorySubSelectorActivity;
import com.milera.community.ui2.publish.ui.PublishPhotosGridEditorActivity;
import com.milera.community.ui2.publish.ui.PublishWorkDetailEditorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * Older generation, publishing a work: the photos picked for a new work open the grid editor
 * (PublishUtil.createPublishIntent, as the older main screen does with the picker's result), and
 * its "next" opens the work's detail editor on the same draft, whose category row lists the
 * categories, one opening its subcategories.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderWorkPublishEditorTest {

    @Test
    public void pickedPhotosOpenTheGridEditorThenTheDetailEditor() throws Exception {
        Activity detail = detailEditor();
        assertFalse(detail.isFinishing());
    }

    @Test
    public void theDetailEditorsCategoryRowListsCategoriesAndSubcategories() throws Exception {
        Activity detail = detailEditor();
        detail.findViewById(R.id.detail_content_item_category).performClick();

        PublishFeedWorkCategorySelectorActivity categories = OlderSteps.opened(PublishFeedWorkCategorySelectorActivity.class);
        AppStart.waitUntil("the categories", () -> OlderSteps.laidOutRow(categories, "平面"));
        OlderSteps.tapRowShowing(categories, "平面", View.NO_ID);
        PublishFeedWorkCategorySubSelectorActivity subcategories = OlderSteps.opened(PublishFeedWorkCategorySubSelectorActivity.class);
        AppStart.waitUntil("the subcategories", () -> OlderSteps.laidOutRow(subcategories, "海报"));
    }

    /** The work's detail editor, opened from the grid editor of the photos picked for a new work. */
    private static Activity detailEditor() throws Exception {
        AppStart.backend();
        Activity main = AppStart.coldStart().get();
        AppStart.agreePrivacy(main);

        ArrayList<String> photos = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(file.getAbsolutePath());
        }
        main.startActivity(PublishUtil.createPublishIntent(main, photos));

        Intent gridIntent = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PublishPhotosGridEditorActivity.class.getName(), gridIntent.getComponent().getClassName());
        Activity grid = Robolectric.buildActivity(PublishPhotosGridEditorActivity.class, gridIntent).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        grid.findViewById(R.id.bottom_submit).performClick();
        Intent detailIntent = Shadows.shadowOf(grid).getNextStartedActivity();
        assertEquals(PublishWorkDetailEditorActivity.class.getName(), detailIntent.getComponent().getClassName());
        return Robolectric.buildActivity(PublishWorkDetailEditorActivity.class, detailIntent).setup().get();
    }
}
