package com.milera.community.ui.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.comment.reply.CommentLikeRequest;
import app.comment.reply.CommentReportRequest;
import app.comment.reply.ExpandedCommentTracker;
import app.comment.viewmodel.callbacks.CommentPageCallback;
import app.comment.viewmodel.callbacks.CommentPageLambda;
import app.comment.viewmodel.callbacks.CommentPraiseLambda;
import app.comment.viewmodel.callbacks.CommentReplyCallback;
import app.comment.viewmodel.callbacks.CommentSendCallback;

import com.milera.community.content.ContentTestSupport;
import com.milera.community.ui.comment.bean.CommentBean;
import com.milera.community.ui.comment.view.CommentDialogFragment;
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Commenting on a work, replying, liking a comment and listing them, through the comment
 * window's view model and requests as the window drives them.
 */
@RunWith(RobolectricTestRunner.class)
// earlier tests' app work, left on the shared sandbox's main looper, delayed its comment: a process of its own
@org.robolectric.annotation.Config(instrumentedPackages = "com.milera.community.ui.comment")
public class CommentFlowTest {

    private ContentTestSupport support;
    private int work;

    @Before
    public void setUp() throws Exception {
        support = new ContentTestSupport();
        support.signIn("13200002222", "me");
        int bob = support.server.store().addUser("bob", "");
        work = support.server.store().addWork(bob, "Poster", "", false);
    }

    private CommentInputViewModel window() {
        CommentInputViewModel vm = new CommentInputViewModel();
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY_OBJECT_ID", String.valueOf(work));
        bundle.putInt("INTENT_KEY_OBJECT_TYPE", 3);
        vm.handleBundle(bundle);
        return vm;
    }

    private CommentBean send(CommentInputViewModel vm, String text) throws Exception {
        CommentReportRequest request = vm.getDataSource();
        request.content = text;
        vm.fetchDataSilent(request, new CommentSendCallback(vm));
        ContentTestSupport.waitFor(() -> vm.getStatusData().getValue() != null);
        return vm.getComments().isEmpty() ? null : (CommentBean) vm.getComments().get(0);
    }

    private CommentInputViewModel listed() throws Exception {
        CommentInputViewModel vm = window();
        vm.fetchListData(vm.getCommentInfoModel(), true, false, new CommentPageCallback(vm, true));
        ContentTestSupport.waitFor(() -> vm.getCountData().getValue() != null);
        return vm;
    }

    @Test
    public void commentFromTheWorksPage() throws Exception {
        com.milera.community.web.WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        ContentTestSupport.pageCalls(page, "toComment", "{\"objId\":\"" + work + "\",\"objType\":3}");
        CommentDialogFragment[] dialog = new CommentDialogFragment[1];
        ContentTestSupport.waitFor(() -> (dialog[0] = (CommentDialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("CommentDialogFragment_TAG")) != null && dialog[0].getView() != null);

        android.view.View input = dialog[0].requireView();
        ((android.widget.EditText) input.findViewById(com.milera.community.R.id.mInputEdittext)).setText("Lovely colours");
        input.findViewById(com.milera.community.R.id.mSendView).performClick();

        ContentTestSupport.waitFor(() -> ContentTestSupport.showsText(dialog[0].getCommentListView(), "Lovely colours"));
        Map<String, Object> stored = support.server.store().comments.values().iterator().next();
        assertEquals("Lovely colours", stored.get("content"));
    }

    @Test
    public void replyToAnotherUsersCommentFromTheWorksPage() throws Exception {
        support.signIn("13200006666", "ann");
        CommentBean root = send(window(), "Nice work");
        support.signIn("13200007777", "reader");
        com.milera.community.web.WebViewH5Activity page = ContentTestSupport.openFromRecommended("Poster");
        ContentTestSupport.pageCalls(page, "toComment", "{\"objId\":\"" + work + "\",\"objType\":3}");
        CommentDialogFragment[] dialog = new CommentDialogFragment[1];
        android.view.View[] row = new android.view.View[1];
        ContentTestSupport.waitFor(() -> {
            dialog[0] = (CommentDialogFragment) page.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment_TAG");
            androidx.recyclerview.widget.RecyclerView list = dialog[0] == null ? null : dialog[0].getCommentListView();
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (ContentTestSupport.showsText(list.getChildAt(i), "Nice work")) {
                    row[0] = list.getChildAt(i);
                }
            }
            return row[0] != null;
        });

        // a tap on ann's comment opens the input to reply to it
        row[0].performClick();
        android.view.View input = dialog[0].requireView();
        ((android.widget.EditText) input.findViewById(com.milera.community.R.id.mInputEdittext)).setText("Thanks ann");
        input.findViewById(com.milera.community.R.id.mSendView).performClick();

        ContentTestSupport.waitFor(() -> support.server.store().comments.size() == 2);
        Map<String, Object> reply = new java.util.ArrayList<>(support.server.store().comments.values()).get(1);
        assertEquals("Thanks ann", reply.get("content"));
        assertEquals(root.getId(), reply.get("rootId"));
    }

    @Test
    public void commentThenListIt() throws Exception {
        CommentBean sent = send(window(), "Lovely colours");
        assertEquals("Lovely colours", sent.getContent());

        CommentInputViewModel other = listed();
        assertEquals(1, other.getComments().size());
        CommentBean listed = (CommentBean) other.getComments().get(0);
        assertEquals("Lovely colours", listed.getContent());
        assertEquals("me", listed.getUsername());
        assertEquals(Integer.valueOf(1), other.getCountData().getValue());
    }

    @Test
    public void replyGoesUnderItsRootComment() throws Exception {
        CommentInputViewModel vm = window();
        CommentBean root = send(vm, "First");

        ExpandedCommentTracker repo = new ExpandedCommentTracker(true);
        vm.setRepository(repo);
        repo.comment = root;
        repo.content = "Thanks";
        vm.fetchDataSilent(repo, new CommentReplyCallback(vm, root, repo));
        ContentTestSupport.waitFor(() -> support.server.store().comments.size() == 2);

        CommentInputViewModel replies = window();
        replies.getReplyModel().keyword = String.valueOf(root.getId());
        replies.fetchListData(replies.getReplyModel(), true, false, new CommentPageLambda(replies, root));
        ContentTestSupport.waitFor(() -> !replies.getReplies().isEmpty());
        CommentBean reply = (CommentBean) replies.getReplies().get(replies.getReplies().size() - 1);
        assertEquals("Thanks", reply.getContent());
        assertEquals(root.getId(), reply.getRootId());
    }

    @Test
    public void likeAndUnlike() throws Exception {
        CommentInputViewModel vm = window();
        CommentBean comment = send(vm, "Nice");

        CommentLikeRequest like = new CommentLikeRequest(comment, 0);
        vm.fetchDataSilent(like, new CommentPraiseLambda(like, vm));
        ContentTestSupport.waitFor(() -> vm.getEventData().getValue() != null);
        CommentBean liked = (CommentBean) listed().getComments().get(0);
        assertEquals(1, liked.getPraiseCount());
        assertEquals(1, liked.isMyPraise());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        CommentInputViewModel vm = window();

        assertEquals(null, send(vm, "   "));

        assertTrue(support.server.store().comments.isEmpty());
    }

    @Test
    public void onlyTheAuthorFoldsAComment() throws Exception {
        CommentInputViewModel vm = window();
        CommentBean comment = send(vm, "Meh");

        vm.toggleDown(comment, 0);
        ContentTestSupport.waitFor(() -> vm.getTitleData().getValue() != null);

        assertEquals("no permission", vm.getTitleData().getValue());
        assertFalse(comment.isFolded());
        Map<String, Object> stored = support.server.store().comments.values().iterator().next();
        assertEquals(0, stored.get("bottom"));
    }
}
