/*
 * Collects the images and starting position passed in an Intent. handleIntent copies every
 * PublishImageEntity from the "INTENT_KEY_IMAGE_LIST" extra into images and reads
 * "INTENT_KEY_POSITION" into selectedPosition.
 */
package com.milera.community.ui.publish.vm;

import android.content.Intent;

import com.milera.common.mvvm.viewmodel.CommonVM;
import com.milera.community.ui.publish.bean.PublishImageEntity;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class AddAnnotationViewModel extends CommonVM
{
    public final List<PublishImageEntity> images;
    public int selectedPosition;

    public AddAnnotationViewModel()
    {
        images = new ArrayList<>();
    }

    @Override
    public void handleIntent(Intent intent)
    {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Serializable obj = intent.getSerializableExtra("INTENT_KEY_IMAGE_LIST");
        // A missing extra, or one that is not an ArrayList, adds nothing, and elements of other
        // types are skipped. handleIntent does not clear images, so a second call appends to the
        // list.
        if (obj instanceof ArrayList)
        {
            for (Object value : (Iterable) obj)
            {
                if (value instanceof PublishImageEntity)
                {
                    images.add((PublishImageEntity) value);
                }
            }
        }
        // selectedPosition defaults to 0 when the extra is absent.
        selectedPosition = intent.getIntExtra("INTENT_KEY_POSITION", 0);
    }
}
