/*
 * Looks up a title bar's views once, by id, inside the view given to the constructor, and keeps
 * them in public fields for callers to use directly.
 */
package com.milera.community.module.ext;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milera.community.R;
import com.milera.inkstone.util.ViewUtil;

public class TitleBar {

    public View itemView;
    public TextView titleText;
    public ImageView titleLogo;
    public View back;
    public View close;
    public View more;

    public TitleBar(View itemView) {
        this.itemView = itemView;

        // These casts throw ClassCastException if the ids point to views of another type.
        titleText = (TextView) ViewUtil.findViewById(itemView, R.id.title_text);
        titleLogo = (ImageView) ViewUtil.findViewById(itemView, R.id.title_logo);
        back = ViewUtil.findViewById(itemView, R.id.back);
        close = ViewUtil.findViewById(itemView, R.id.close);
        more = ViewUtil.findViewById(itemView, R.id.more);
    }

}
