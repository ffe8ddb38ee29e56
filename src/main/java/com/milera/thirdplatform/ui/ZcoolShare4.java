package com.milera.thirdplatform.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.milera.community.R;

/**
 * The share sheet of a life item: the share targets, then report (someone else's item) and delete
 * (one's own), as the caller says.
 */
public class ZcoolShare4 extends ZcoolShare {

    private boolean mShowReport;
    private boolean mShowDel;

    public static Builder4 createBuilder4(Activity activity, FragmentManager fragmentManager) {
        return new Builder4(activity, fragmentManager, new ZcoolShare4());
    }

    @Override
    protected void addItems() {
        addShareItems();
        if (mShowReport) {
            addItem(R.id.share_report, R.string.text_share_report);
        }
        if (mShowDel) {
            addItem(R.id.share_del, R.string.text_share_delete);
        }
    }

    public static class Builder4 extends Builder {
        Builder4(Activity activity, FragmentManager fragmentManager, ZcoolShare4 share) {
            super(activity, fragmentManager, share);
        }

        @Override
        public Builder4 setListener(ShareListener listener) {
            super.setListener(listener);
            return this;
        }

        public ZcoolShare show(boolean showReport, boolean showDel) {
            ((ZcoolShare4) share).mShowReport = showReport;
            ((ZcoolShare4) share).mShowDel = showDel;
            return show();
        }
    }
}
