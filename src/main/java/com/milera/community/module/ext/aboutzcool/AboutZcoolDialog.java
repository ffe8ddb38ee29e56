/*
 * Builds an about panel that slides in from the bottom inside the activity's content view. The
 * constructor creates the ViewDialog with its show and hide animators, binds the layout's views
 * through ButterKnife, fills the version label and attaches click handlers. Those handlers open
 * the store listing, the agreement page, the privacy page and an underlined external site link.
 * Nothing is shown here; callers reach the dialog through getViewDialog.
 */
package com.milera.community.module.ext.aboutzcool;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.milera.community.R;
import com.milera.community.app.ext.overlay.ExtOverlay;
import com.milera.community.data.api.ApiManager;
import com.milera.community.lang.LinkHelper;
import com.milera.community.module.ext.TitleBar;
import com.milera.inkstone.ext.backstack.dialog.ViewDialog;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.SystemUtil;
import com.milera.inkstone.util.ViewUtil;

public class AboutZcoolDialog extends ExtOverlay {
    private final ViewDialog mViewDialog;

    @BindView(R.id.title_bar)
    View mTitleBarView;
    private TitleBar mTitleBar;

    @BindView(R.id.item_like_us)
    View mItemLikeUs;
    @BindView(R.id.item_about)
    View mItemAbout;
    @BindView(R.id.item_privacy)
    View mItemPrivacy;
    @BindView(R.id.item_version)
    TextView mItemVersion;

    @BindView(R.id.item_country_report_website)
    TextView mItemCountryReportWebsite;

    public AboutZcoolDialog(@NonNull Activity activity) {
        mViewDialog = new ViewDialog.Builder(activity)
                .setParentView(findActivityContentView(activity))
                .setContentView(R.layout.zcool_module_ext_aboutzcool_dialog)
                .setContentViewShowAnimator(R.animator.inkstone_dialog_slide_in_from_bottom)
                .setContentViewHideAnimator(R.animator.inkstone_dialog_slide_out_to_bottom)
                .create();
        ViewUtil.onClick(mViewDialog.getDecorView(), null);

        // Binding has to come after create(), since it reads the content view, and before any
        // bound field such as mTitleBarView or mItemVersion is used. The binding throws if a
        // required id is missing from the layout.
        ButterKnife.bind(this, mViewDialog.getContentView());

        // TitleBar wraps the bound title bar view, and its back control closes this dialog.
        mTitleBar = new TitleBar(mTitleBarView);
        ViewUtil.onClick(mTitleBar.back, view -> mViewDialog.hide(false));

        // The version label is read from the installed package, so it follows the app version.
        String versionName = "";
        try {
            versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Own package is always installed; leave the name empty otherwise.
        }
        // If the lookup fails the label reads just "V"; a version name of 2.3 gives "V2.3".
        mItemVersion.setText("V" + versionName);

        // Takes the package name from the global context, so the store opens on this app's own
        // listing.
        ViewUtil.onClick(mItemLikeUs, view -> SystemUtil.openMarket(ContextUtil.getContext().getPackageName()));
        ViewUtil.onClick(mItemAbout, view -> LinkHelper.tryOpenZcoolBrowserLink(ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_AGREEMENT, false, true));
        ViewUtil.onClick(mItemPrivacy, view -> LinkHelper.tryOpenZcoolBrowserLink(ApiManager.ConstantsUrl.STATIC_WEB_PAGE_LINK_PRIVACY, false, true));

        // toString drops any styling the layout gave this text. The underline is then laid over
        // every character, from 0 to the text length.
        SpannableString string = new SpannableString(mItemCountryReportWebsite.getText().toString());
        string.setSpan(new UnderlineSpan(), 0, string.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mItemCountryReportWebsite.setText(string);
        ViewUtil.onClick(mItemCountryReportWebsite, view -> LinkHelper.tryOpenZcoolBrowserLink("http://www.12377.cn/", false, true));
    }

    @Override
    public ViewDialog getViewDialog() {
        return mViewDialog;
    }

}
