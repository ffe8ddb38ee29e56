package com.milera.community.content;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.ui.comment.view.CommentDialogFragment;
import com.milera.community.ui.profile.ProfileActivity;
import com.milera.community.web.WebViewH5Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * On a work's page a user opens the comments, taps a commenter's avatar and follows the
 * commenter from the profile that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @Test
    public void followACommenterFromTheirProfile() throws Exception {
        ContentTestSupport support = new ContentTestSupport();
        int me = support.signIn("13700007777", "me");
        int bob = support.server.store().addUser("bob", "");
        int work = support.server.store().addWork(bob, "Poster", "", false);
        ContentTestSupport.commented(support.server, bob, work, "Thanks all");

        WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        ContentTestSupport.pageCalls(page, "toComment", "{\"objId\":\"" + work + "\",\"objType\":3}");
        CommentDialogFragment[] dialog = new CommentDialogFragment[1];
        ContentTestSupport.waitFor(() -> (dialog[0] = (CommentDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("CommentDialogFragment_TAG")) != null && dialog[0].getCommentListView() != null
                && ContentTestSupport.showsText(dialog[0].getCommentListView(), "Thanks all"));
        RecyclerView list = dialog[0].getCommentListView();
        list.getChildAt(0).findViewById(R.id.iv_avatar_icon).performClick();
        Intent next = Shadows.shadowOf(page).getNextStartedActivity();
        assertTrue(String.valueOf(next), next != null && ProfileActivity.class.getName().equals(next.getComponent().getClassName()));

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        View follow = profile.findViewById(R.id.mTvTopFollow);
        ContentTestSupport.waitFor(() -> com.milera.community.start.AppStart.called(support.server, "GET /v4.0.1/u/info"));
        follow.performClick();

        ContentTestSupport.waitFor(() -> {
            synchronized (support.server.store()) {
                List<Integer> followees = support.server.store().follows.get(me);
                return followees != null && followees.contains(bob);
            }
        });
    }
}
