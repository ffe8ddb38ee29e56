/*
 * Builds and shows a bottom list dialog of actions for one comment at a given position. For a
 * logged-in user, it compares the current account's community uid with the content owner's id and
 * with the comment's creator, then picks one of four entry sets. Each entry pairs a label and a
 * text colour with a callback object built from the view model, the comment and, for some entries,
 * the position. Cancelling the dialog is reported through the view model.
 */
package app.comment.dialog

import app.base.util.ViewUtils
import com.milera.common.widget.dialog.holder.ListItem
import com.milera.community.R
import com.milera.community.ui.comment.bean.CommentBean
import com.milera.community.ui.comment.view.CommentDialogFragment
import com.milera.community.ui.comment.viewmodel.CommentInputViewModel
import app.comment.viewmodel.callbacks.CommentIndexedDeleteAction
import app.comment.viewmodel.callbacks.CommentIndexedHideAction
import app.comment.viewmodel.callbacks.CommentIndexedLoadAction
import app.comment.viewmodel.callbacks.CommentIndexedRefreshAction
import app.comment.viewmodel.callbacks.CommentIndexedRemoveAction
import app.comment.viewmodel.callbacks.CommentIndexedShowAction
import app.comment.viewmodel.callbacks.CommentItemBlockAction
import app.comment.viewmodel.callbacks.CommentItemFoldAction
import app.comment.viewmodel.callbacks.CommentItemLikeAction
import app.comment.viewmodel.callbacks.CommentItemReportAction
import app.comment.viewmodel.callbacks.CommentItemShareAction
import app.comment.viewmodel.callbacks.CommentItemUnfoldAction
import app.dialog.BottomListDialog
import app.base2.BaseApplication
import lib.member.account.AccountSdk as ZCoolAccount
import app.community.util.LoginHelper

/**
 * Shows the option menu for a comment item; the entries depend on whether the
 * current user owns the content and/or wrote the comment.
 */
internal class ShowCommentMenuAction(
    private val ref: CommentDialogFragment,
    private val bean: CommentBean,
    private val position: Int
) : () -> Unit {
    override fun invoke() {
        val ctx = ref.requireContext()
        val viewModel = ref.viewModel as CommentInputViewModel
        val menuItems = ArrayList<ListItem>()

        // When no user is logged in, no entries are added, and the dialog below is still shown.
        if (LoginHelper.isLoggedIn()) {
            val isOwner = viewModel.contentUserId ==
                (ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.communityUid)
            // The creator is turned into a string before the comparison; with no current user the
            // uid is null, so this is false.
            val isCreator = "${bean.creator}" ==
                (ZCoolAccount.getCurrentUser(BaseApplication.sApplication)?.communityUid)
            // A bottom value of 0 selects the place-up label; any other value selects the cancel
            // label.
            val pinnedText = ViewUtils.getString(
                if (bean.bottom == 0) R.string.text_place_up
                else R.string.text_place_up_cancel
            )
            val foldText = ViewUtils.getString(
                if (bean.isFolded) R.string.text_cancel_chuck_to_bottom
                else R.string.text_chuck_to_bottom
            )

            // Branch order matters: the owner-and-creator case is tested first, because the plain
            // owner branch would otherwise catch it.
            when {
                isOwner && isCreator -> {
                    // The pinned entry is offered only for top-level comments, not for replies.
                    if (!bean.isReply) {
                        menuItems.add(ListItem(pinnedText, 0, CommentIndexedShowAction(viewModel, bean, position)))
                    }
                    menuItems.add(ListItem(foldText, 0, CommentIndexedRemoveAction(viewModel, bean, position)))
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_copy), 0, CommentItemUnfoldAction(viewModel, bean)))
                    // Delete entries use color_ff1925 as their text colour; every other entry
                    // passes 0.
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_delete), R.color.color_ff1925, CommentIndexedRefreshAction(viewModel, bean, position)))
                }
                isOwner -> {
                    if (!bean.isReply) {
                        menuItems.add(ListItem(pinnedText, 0, CommentIndexedHideAction(viewModel, bean, position)))
                    }
                    menuItems.add(ListItem(foldText, 0, CommentIndexedDeleteAction(viewModel, bean, position)))
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_copy), 0, CommentItemLikeAction(viewModel, bean)))
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_report), 0, CommentItemReportAction(viewModel, bean)))
                }
                // A creator who does not own the content gets only copy and delete entries, with
                // no pin or fold entry.
                isCreator -> {
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_copy), 0, CommentItemShareAction(viewModel, bean)))
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_delete), R.color.color_ff1925, CommentIndexedLoadAction(viewModel, bean, position)))
                }
                else -> {
                    // Users who neither own the content nor wrote the comment get copy and report
                    // entries.
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_copy), 0, CommentItemFoldAction(viewModel, bean)))
                    menuItems.add(ListItem(ViewUtils.getString(R.string.text_report), 0, CommentItemBlockAction(viewModel, bean)))
                }
            }
        }

        val dialog = BottomListDialog(ctx)
        dialog.updateItems(menuItems)
        // Only cancelling is reported here, with the comment id and the string cancel.
        dialog.onCancel = {
            (ref.viewModel as CommentInputViewModel).reportClick(bean.id, "cancel")
        }
        dialog.show()
    }
}
