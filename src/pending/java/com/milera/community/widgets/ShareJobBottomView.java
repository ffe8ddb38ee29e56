/*
 * Renders the given share string as a QR code into the layout's image view. setData looks the view
 * up once, caches it in viewCache, encodes the string with ZXing and paints each module black or
 * white into a bitmap. A WriterException is rethrown unchecked through sneakyThrow.
 */
package com.milera.community.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import common.base.util.ResourceUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milera.community.R;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 职位分享卡片底部的视图
 * 展示由分享内容生成的二维码
 */
public final class ShareJobBottomView extends FrameLayout {
    /**
     * Maps a view id to the found view, so findViewById runs only on the first setData call for
     * that id.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public ShareJobBottomView(final Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.view_share_job_bottom, this);
    }


    public final void setData(final String str) {
        try {
            View view = viewCache.get(R.id.mIvCode);
            if (view == null) {
                view = findViewById(R.id.mIvCode);
                if (view != null) {
                    viewCache.put(R.id.mIvCode, view);
                }
            }
            AppCompatImageView imageView = (AppCompatImageView) view;
            int size = (int) ResourceUtils.getDimension(R.dimen.dp_55);
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 0 drops the blank border around the code.
            hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = qrCodeWriter.encode(str, BarcodeFormat.QR_CODE, size, size, hints);
            // Sized from the matrix, not from size, because the writer may return a matrix larger
            // than requested when the content needs more modules.
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x1 = 0; x1 < matrix.getWidth(); ++x1) {
                for (int y1 = 0; y1 < matrix.getHeight(); ++y1) {
                    // A true cell is a dark module.
                    bitmap.setPixel(x1, y1, matrix.get(x1, y1) ? Color.BLACK : Color.WHITE);
                }
            }
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler's flow
            // check.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }
}
