/*
 * Handles a tap on a home-page function entry, and each handled tap ends by logging
 * "home_page_main_function_click" with the entry's name. An entry whose name matches the course
 * text resource tries to launch a fixed installed app, and opens the entry's url in a viewer if
 * that fails. Every other entry hands its url to the app router. Debouncing uses the tag on the
 * bound view.
 */
package community.attention;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import app.router.RouterController;
import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.community.bean.IndexMore;
import com.milera.community.ui.home.holder.KongKimItemHolder;

import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Objects;

public final class IndexMoreClickListener implements View.OnClickListener {

    public final View view;
    public final IndexMore indexMore;
    public final KongKimItemHolder holder;

    public IndexMoreClickListener(View view, int i1, IndexMore indexMore, KongKimItemHolder holder) {
        this.view = view;
        this.indexMore = indexMore;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // ignore clicks within one second of the last handled one
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (!(tag instanceof Long)) {
            tag = null;
        }
        Long lastClickTime = (Long) tag;
        if (lastClickTime != null && System.currentTimeMillis() - lastClickTime.longValue() < ((long) 1000)) {
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());

        HashMap map = new HashMap();
        map.put("function", this.indexMore.getName());
        // Matching compares display names against the localized string, so changing either the
        // resource or the sent name changes which branch runs.
        if (!Objects.equals(this.indexMore.getName(), ViewUtils.getString(com.milera.community.R.string.text_course))) {
            // Entries with an empty or null url are still logged but open nothing.
            if (!TextUtils.isEmpty(this.indexMore.getUrl())) {
                RouterController router = RouterController.INSTANCE;
                Uri parse = Uri.parse(this.indexMore.getUrl());
                router.execute(parse, this.holder.context);
            }
        } else {
            // open the course app if installed, otherwise its web page
            Context context = this.holder.context;
            boolean appLaunched = false;
            try {
                Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage("com.gogoup");
                if (launchIntentForPackage != null) {
                    // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
                    launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(launchIntentForPackage);
                }
                // Stays false when no launch intent exists or when any step throws, which sends
                // the tap to the web fallback below.
                appLaunched = launchIntentForPackage != null;
            } catch (Exception unused) {
            }

            // Only the course branch sets this key, recording whether the app or the web page was
            // chosen.
            map.put("element_target_url", appLaunched ? "gogoup_app" : "gogoup_h5");
            if (!appLaunched) {
                String url = this.indexMore.getUrl();
                Context context2 = this.holder.context;
                try {
                    boolean urlEmpty = false;
                    // A null url throws here and the catch below swallows it, so nothing opens but
                    // the event is still sent.
                    if (url.length() == 0) {
                        urlEmpty = true;
                    }
                    if (!urlEmpty) {
                        Uri uri = null;
                        if (StringsKt.startsWith(url, "http://", true) || StringsKt.startsWith(url, "https://", true)) {
                            uri = Uri.parse(url);
                        } else {
                            uri = Uri.parse("http://" + url);
                        }
                        // If no app can handle the intent, startActivity throws and the catch
                        // swallows it.
                        context2.startActivity(new Intent("android.intent.action.VIEW", uri));
                    }
                } catch (Exception unused2) {
                }
            }
        }
        ViewUtils.trackEvent("home_page_main_function_click", map);
    }
}
