/*
 * Static helpers for community screens: argument checks that compare a user id against the
 * logged-in id held by the SessionManager singleton, parsers that pull a user domain or numeric
 * user id out of a milera.com.cn URL, a helper that sends the user to LoginActivity when no
 * session exists, and a helper that rebuilds a LinearLayout of honor badges. The methods share no
 * state of their own; the three require methods and getLoginUserIdOrDirect read the session's user
 * id on each call.
 */
package com.milera.community.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milera.androidxx.AxxLog;
import com.milera.base.app.lifecycle.ActivityLifecycleManager;
import com.milera.base.lang.Objects;
import com.milera.base.ui.SimpleDraweeViewHelper;
import com.milera.community.R;
import com.milera.community.api.entity.Honor;
import com.milera.community.data.WebUrlManager;
import com.milera.community.ui.login.LoginActivity;
import com.milera.community.v2.data.SessionManager;

import java.util.List;

public class Utils {


    private static final String TAG = "Utils";

    /**
     * Accepts only ids above zero; the check goes through Objects.requireTrue with no session
     * lookup, so it also suits other users' ids.
     */
    public static void requireValidUser(int userId) {
        AxxLog.d(TAG + " userId:" + userId);
        Objects.requireTrue(userId > 0, "userId invalid");
    }

    /**
     * The positive-id check runs first, so a zero or negative id fails with "userId invalid"
     * before the session is read; with no login, a positive id cannot match a session id that is
     * not positive.
     */
    public static void requireLoginUser(int userId) {
        AxxLog.d(TAG + " userId:" + userId);

        Objects.requireTrue(userId > 0, "userId invalid");

        int loginUserId = SessionManager.getInstance().getUserId();

        Objects.requireTrue(userId == loginUserId, "user id not equal" +
                " userId:" + userId +
                ", loginUserId:" + loginUserId);
    }

    /**
     * Mirror of requireLoginUser: the id must be positive and must differ from the session's id,
     * for screens about someone other than the current user.
     */
    public static void requireNotLoginUser(int userId) {
        AxxLog.d(TAG + " userId:" + userId);

        Objects.requireTrue(userId > 0, "userId invalid");

        int loginUserId = SessionManager.getInstance().getUserId();

        Objects.requireTrue(userId != loginUserId, "user id equal" +
                " userId:" + userId +
                ", loginUserId:" + loginUserId);
    }

    /**
     * Returns the host labels in front of ".milera.com.cn", with one ".dev" or ".test" suffix
     * removed. For example, "abc.dev.milera.com.cn" gives "abc". Returns null for an empty url, a
     * url with no host, any other host (including bare "milera.com.cn"), or a parse error.
     */
    public static String getUserDomainFromUrl(String url) {
        String userDomain = null;

        if (!Objects.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                if (!Objects.isEmpty(host)) {

                    if (host.endsWith(".milera.com.cn")) {
                        // Only one suffix is stripped: "abc.test.milera.com.cn" becomes "abc.test"
                        // and then "abc", while "a.dev.test.milera.com.cn" stops at "a.dev".
                        userDomain = host.substring(0, host.length() - ".milera.com.cn".length());
                        if (userDomain.endsWith(".dev")) {
                            userDomain = userDomain.substring(0, userDomain.length() - ".dev".length());
                        } else if (userDomain.endsWith(".test")) {
                            userDomain = userDomain.substring(0, userDomain.length() - ".test".length());
                        }
                    }
                }

            } catch (Exception e) {
                // Any parse failure is swallowed here and the method returns the still-null
                // userDomain.
                e.printStackTrace();
            }
        }

        return userDomain;
    }


    public static int getUserIdFromUrl(String url) {
        int userId = -1;

        if (!Objects.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);

                String host = uri.getHost();
                if (!Objects.isEmpty(host)) {
                    if (host.endsWith(".milera.com.cn")) {
                        String path = uri.getPath();

                        String keyHead;
                        // Both "/u/" and "u/" are accepted; any other path returns -1 at once.
                        if (path.startsWith("/u/")) {
                            keyHead = path.substring("/u/".length());
                        } else if (path.startsWith("u/")) {
                            keyHead = path.substring("u/".length());
                        } else {
                            return userId;
                        }

                        int indexOfSlash = keyHead.indexOf("/");

                        // a leading slash leaves userId at -1
                        if (indexOfSlash != 0) {
                            if (indexOfSlash < 0) {
                                // With no further slash the whole remainder is parsed, so "/u/45"
                                // gives 45; a non-numeric remainder throws and is caught below,
                                // leaving -1.
                                userId = Integer.parseInt(keyHead);
                            } else {
                                userId = Integer.parseInt(keyHead.substring(0, indexOfSlash));
                            }
                        }
                    } else {
                        // 0 separates "not a site URL" from -1, "site URL without a readable user
                        // id".
                        userId = 0;
                    }
                } else {
                    userId = 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userId;
    }

    /**
     * Returns the session's user id when it is positive; otherwise starts LoginActivity from the
     * top activity, if one exists, and returns -1 so the caller gets no usable id.
     */
    public static int getLoginUserIdOrDirect() {
        int loginUserId = SessionManager.getInstance().getUserId();
        if (loginUserId <= 0) {
            Activity top = ActivityLifecycleManager.getInstance().getTopActivity();
            if (top != null) {
                Intent intent = new Intent(top, LoginActivity.class);
                top.startActivity(intent);
            }
            loginUserId = -1;
        }
        return loginUserId;
    }

    /**
     * Old badge views are always removed first, so repeated calls never stack badges. A null or
     * empty list hides the layout; otherwise one badge is inflated per honor that has an image,
     * while null entries and entries without an image are skipped, which can leave the layout
     * visible but empty.
     */
    public static void updateOrResetHonors(LinearLayout honors,
                                           List<Honor> honorList) {
        if (Objects.isEmpty(honorList)) {
            honors.removeAllViews();
            honors.setVisibility(View.GONE);
        } else {
            honors.removeAllViews();
            honors.setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) honors.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            for (Honor it : honorList) {
                if (it != null && !Objects.isEmpty(it.image)) {

                    // Passing the parent with attachToRoot false gives the view the parent's
                    // layout params without adding it; addView below adds it once it is filled in.
                    View honorView = inflater.inflate(R.layout.fresco_simple_drawee_view_for_honor, honors, false);

                    SimpleDraweeView image = (SimpleDraweeView) honorView.findViewById(R.id.fresco_simple_drawee_view);
                    SimpleDraweeViewHelper.setImageURI(image, it.image);

                    // Copied into finals for the anonymous listener; a badge with an empty url
                    // gets no click listener at all.
                    final String url = it.url;
                    final String title = it.name;
                    if (!Objects.isEmpty(url)) {
                        honorView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebUrlManager.getInstance().browse(url, title);
                            }
                        });
                    }

                    honors.addView(honorView);
                }
            }
        }
    }
}
