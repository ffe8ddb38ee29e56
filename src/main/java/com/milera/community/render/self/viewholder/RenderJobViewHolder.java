/*
 * Binds a TrustedJob to a row of four text fields and opens the job's link when the row is
 * clicked. The views are looked up once in the constructor and reused on every bind, and the click
 * handler reads the job from the bound item object rather than from the fields.
 */
package com.milera.community.render.self.viewholder;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.milera.community.R;
import com.milera.community.app.compat.widget.RecyclerViewGroupAdapter;
import com.milera.community.data.api.entity.trusted.TrustedJob;
import com.milera.community.lang.LinkHelper;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfViewHolderData;

import timber.log.Timber;

public class RenderJobViewHolder extends RenderSelfViewHolder<TrustedJob> {

    private final TextView mItemName;
    private final TextView mItemTime;
    private final TextView mItemExtraMsg;
    private final TextView mItemMoney;

    public RenderJobViewHolder(Fragment fragment, RecyclerViewGroupAdapter groupAdapter, LayoutInflater inflater, ViewGroup parent) {
        super(fragment, groupAdapter, inflater, parent, R.layout.zcool_render_job_holder);
        mItemName = (TextView) findViewByID(R.id.item_name);
        mItemTime = (TextView) findViewByID(R.id.item_time);
        mItemExtraMsg = (TextView) findViewByID(R.id.item_extra_msg);
        mItemMoney = (TextView) findViewByID(R.id.item_money);
    }

    @Override
    public void onItemObjectUpdate(@NonNull SelfViewHolderData itemObject, @NonNull TrustedJob job, int position) {
        mItemName.setText(job.name);
        mItemTime.setText(job.time);
        // The level and school requirement share one field, joined as "jobLevel / schoolLevel";
        // for example, "A" and "B" give "A / B".
        mItemExtraMsg.setText(job.jobLevel + " / " + job.schoolLevel);
        mItemMoney.setText(job.money);
    }

    /**
     * Returns after logging when the fragment is null, the fragment has no activity, or the item
     * carries no job, so a link is opened only while the screen is attached.
     */
    @Override
    protected void onItemClick(@NonNull SelfViewHolderData itemObject) {
        if (fragment == null) {
            Timber.e("fragment is null");
            return;
        }
        if (fragment.getActivity() == null) {
            Timber.e("activity is null");
            return;
        }
        TrustedJob trustedJob = (TrustedJob) itemObject.getData();
        if (trustedJob == null) {
            Timber.e("data is null");
            return;
        }
        LinkHelper.tryOpenLink(trustedJob.linkUrl);
    }

}
