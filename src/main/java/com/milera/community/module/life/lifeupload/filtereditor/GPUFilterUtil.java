package com.milera.community.module.life.lifeupload.filtereditor;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;

/**
 * The photo editor's filters by type: 0 is the original; 70-78 are the named looks of the filter
 * strip, each a GPUImage colour filter (or a small group of them).
 */
public class GPUFilterUtil {

    private GPUFilterUtil() {
    }

    private static GPUImageFilter matrix(float... values) {
        return new GPUImageColorMatrixFilter(1.0f, values);
    }

    private static GPUImageFilter group(GPUImageFilter... filters) {
        List<GPUImageFilter> list = new ArrayList<>();
        for (GPUImageFilter filter : filters) {
            list.add(filter);
        }
        return new GPUImageFilterGroup(list);
    }

    public static GPUImageFilter createFilterForType(Context context, int type) {
        switch (type) {
            case 70: // 爱情: warm pink
                return matrix(1.1f, 0, 0, 0, 0, 0.95f, 0, 0, 0, 0, 0.95f, 0, 0, 0, 0, 1);
            case 71: // 爱美丽: bright and soft
                return group(new GPUImageBrightnessFilter(0.08f), new GPUImageSaturationFilter(1.1f));
            case 72: // 深沉: dark, strong contrast
                return group(new GPUImageContrastFilter(1.3f), new GPUImageBrightnessFilter(-0.08f));
            case 73: // 相纸: old photo paper
                return new GPUImageSepiaFilter(0.8f);
            case 74: // 科幻: cold blue
                return matrix(0.85f, 0, 0, 0, 0, 0.95f, 0, 0, 0, 0, 1.2f, 0, 0, 0, 0, 1);
            case 75: // 暖茶: light sepia
                return new GPUImageSepiaFilter(0.45f);
            case 76: // 小清新: light and pale
                return group(new GPUImageBrightnessFilter(0.1f), new GPUImageSaturationFilter(0.8f));
            case 77: // 湖光: blue-green
                return matrix(0.9f, 0, 0, 0, 0, 1.05f, 0, 0, 0, 0, 1.1f, 0, 0, 0, 0, 1);
            case 78: // 中性: muted colours
                return new GPUImageSaturationFilter(0.5f);
            default:
                return new GPUImageFilter();
        }
    }
}
