/*
 * Binds the six views of the study-course holder's layout into the holder's fields, and clears
 * them again, in the ButterKnife Unbinder pattern. The constructor looks up each view by id under
 * source, and unbind nulls the same fields.
 */
package com.milera.community.render.self.viewholder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.milera.community.R;

public class RenderSelfMainHomeStudyCourseViewHolder_ViewBinding implements Unbinder {
    /**
     * This is the holder whose fields are filled. unbind sets it to null, which is how a second
     * unbind is detected.
     */
    private RenderSelfMainHomeStudyCourseViewHolder target;

    @UiThread
    public RenderSelfMainHomeStudyCourseViewHolder_ViewBinding(RenderSelfMainHomeStudyCourseViewHolder target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent under source, and its message names the
        // field. The two more-course views stay plain View, while the four course slots are cast
        // to ViewGroup.
        target.mItemMoreCourse = Utils.findRequiredView(source, R.id.item_more_course, "field 'mItemMoreCourse'");
        target.mItemMoreCourse2 = Utils.findRequiredView(source, R.id.item_more_course_2, "field 'mItemMoreCourse2'");
        target.mItemCourse01 = Utils.findRequiredViewAsType(source, R.id.item_course_01, "field 'mItemCourse01'", ViewGroup.class);
        target.mItemCourse02 = Utils.findRequiredViewAsType(source, R.id.item_course_02, "field 'mItemCourse02'", ViewGroup.class);
        target.mItemCourse03 = Utils.findRequiredViewAsType(source, R.id.item_course_03, "field 'mItemCourse03'", ViewGroup.class);
        target.mItemCourse04 = Utils.findRequiredViewAsType(source, R.id.item_course_04, "field 'mItemCourse04'", ViewGroup.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RenderSelfMainHomeStudyCourseViewHolder target = this.target;
        // A second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mItemMoreCourse = null;
        target.mItemMoreCourse2 = null;
        target.mItemCourse01 = null;
        target.mItemCourse02 = null;
        target.mItemCourse03 = null;
        target.mItemCourse04 = null;
    }
}
