package com.milera.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.milera.community.ZCoolApplication;
import com.milera.community.widget.DialogToSave;
import com.nostra13.universalimageloader.core.ImageLoader;

/** One page per picture address; a long press offers to save the picture (when allowed). */
public class WenzhangProImagePagerAdapter extends PagerAdapter {

    private final Context context;
    private final String[] images;
    private final boolean allowSave;

    public WenzhangProImagePagerAdapter(Context context, String[] images, boolean allowSave) {
        this.context = context;
        this.images = images;
        this.allowSave = allowSave;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView image = new ImageView(context);
        image.setContentDescription(images[position]);
        ImageLoader.getInstance().displayImage(images[position], image, ZCoolApplication.getApplication().options);
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogToSave dialog = new DialogToSave(context);
                dialog.setImageUrl(images[position]);
                dialog.setIsAllow(allowSave);
                dialog.show();
                return true;
            }
        });
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
