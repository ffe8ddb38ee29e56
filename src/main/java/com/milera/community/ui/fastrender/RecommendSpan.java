/*
 * Builds an inline icon span for the interaction value 3; any other value gives no span.
 */
package com.milera.community.ui.fastrender;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.DimenUtil;
import com.milera.community.R;

public class RecommendSpan {

    /**
     * True only for 3, the same value getRecommendSpan draws an icon for.
     */
    public static boolean isHomeRecommend(int interactInfo) {
        return interactInfo == 3;
    }

    /**
     *  目前只提供首页推荐图示，
     */
    public static CharSequence getRecommendSpan(int interactInfo) {
        // Stays null for any value other than 3, so callers get null and must handle it.
        SpannableString infoSpan = null;
        switch (interactInfo) {
            case 3:
                // Decodes the drawable on every call, so each span gets its own bitmap.
                Bitmap recommendBitmap = BitmapFactory.decodeResource(ContextUtil.get().getResources(), R.drawable.ic_recommend_home);
                ImageSpan imageSpan = new ImageSpan(ContextUtil.get(),recommendBitmap);
                //必须给一个文字
                infoSpan = new SpannableString("r3");
                // The image span covers both placeholder characters, indices 0 to 2, so the icon
                // is drawn in their place.
                infoSpan.setSpan(imageSpan, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                break;
        }
        return infoSpan;
    }

    private static Bitmap covertBitmap(Bitmap recommendBitmap) {
        //底部加边距
        int paddingBottom = DimenUtil.dp2px(5);
        Bitmap resultBitmap = Bitmap.createBitmap(recommendBitmap.getWidth(), recommendBitmap.getHeight() + paddingBottom, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(recommendBitmap, 0, 0, new Paint());
        return resultBitmap;
    }
}
