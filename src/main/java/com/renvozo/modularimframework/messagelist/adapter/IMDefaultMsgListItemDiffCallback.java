/*
 * DiffUtil item callback for the paged conversation list. Rows match by conversation id, and
 * contents always count as changed, so every matched pair reaches getChangePayload. That method
 * returns a list of int codes for the parts of the row that differ, which then reaches the
 * adapter's payload-aware bind.
 */
package com.renvozo.modularimframework.messagelist.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.renvozo.modularimframework.bean.GroupRelationshipBean;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.UserBean;
import com.renvozo.modularimframework.bean.delegates.IIMConversationDBView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class IMDefaultMsgListItemDiffCallback extends DiffUtil.ItemCallback<IIMConversationDBView>
{
	@Override
	public boolean areItemsTheSame(IIMConversationDBView oldItem, IIMConversationDBView newItem){
		Intrinsics.checkNotNullParameter(oldItem, "oldItem");
		Intrinsics.checkNotNullParameter(newItem, "newItem");
		// areEqual is null-safe, so two items that both have a null conversation id count as the
		// same item.
		return Intrinsics.areEqual( oldItem.getConversationId( ), newItem.getConversationId( ) );
	}

	@Override
    public boolean areContentsTheSame(IIMConversationDBView oldItem, IIMConversationDBView newItem){
        Intrinsics.checkNotNullParameter(oldItem, "oldItem");
        Intrinsics.checkNotNullParameter(newItem, "newItem");
        // Always false, so DiffUtil asks for a change payload for every item that stays in the
        // list.
        return false;
    }

	@Override
	public Object getChangePayload(IIMConversationDBView oldItem, IIMConversationDBView newItem){
		Intrinsics.checkNotNullParameter(oldItem, "oldItem");
		Intrinsics.checkNotNullParameter(newItem, "newItem");
		// Codes of the parts of the conversation item that need rebinding
		List<Integer> result = CollectionsKt.mutableListOf(
			new Integer[]{
				3
			} );
		// Missing payload and payload with null text both give null, so they compare equal.
		String oldText = null;
		IMPayload oldPayload = oldItem.getLatestMsgPayload( );
		if (oldPayload != null)
		{
			oldText = oldPayload.getText( );
		}
		String newText = null;
		IMPayload newPayload = newItem.getLatestMsgPayload( );
		if (newPayload != null)
		{
			newText = newPayload.getText( );
		}
		// Code 1 is added when either the latest text or the latest message type differs. For
		// example, old text "hi" and new text "hello" add 1 even if the type is unchanged.
		if (! ( Intrinsics.areEqual( oldText, newText ) && Intrinsics.areEqual( oldItem.getLatestMsgType( ),
			newItem.getLatestMsgType( ) ) ))
		{
			result.add( Integer.valueOf( 1 ) );
		}

		// Code 2 is added whenever the unread counts differ.
		if (oldItem.getUnreadCount( ) != newItem.getUnreadCount( ))
		{
			result.add( Integer.valueOf( 2 ) );
		}

		// This check runs only when the new item has a group. An item that loses its group skips
		// it. An item that gains one compares a null old name and avatar against the new values.
		if (newItem.getGroup( ) != null)
		{
			GroupRelationshipBean oldGroup = oldItem.getGroup( );
			GroupRelationshipBean newGroup = newItem.getGroup( );
			boolean oldGroupMissing = ! ( oldGroup != null );
			String oldName = null;
			if (! oldGroupMissing)
			{
				oldName = oldGroup.getName( );
			}
			boolean newGroupMissing = ! ( newGroup != null );
			String newName = null;
			if (! newGroupMissing)
			{
				newName = newGroup.getName( );
			}
			if (! ( Intrinsics.areEqual( oldName, newName ) && Intrinsics.areEqual(
				oldGroupMissing ? null : oldGroup.getAvatarUrl( ), newGroupMissing ? null : newGroup.getAvatarUrl( ) ) ))
			{
				result.add( Integer.valueOf( 4 ) );
			}

		}

		// Compares only the first user of each list, and only when the new list is non-empty. Code
		// 4 can be added twice, once here and once from the group check, because result is a list.
		List<UserBean> users = newItem.getUser();
		if (users != null && !users.isEmpty()){
			List<UserBean> oldUserList = oldItem.getUser();
			UserBean oldUser = oldUserList != null ? CollectionsKt.firstOrNull(oldUserList) : null;
			List<UserBean> newUserList =newItem.getUser();
			UserBean newUser = newUserList != null ? CollectionsKt.firstOrNull(newUserList) : null;
			if (!Intrinsics.areEqual(oldUser != null ? oldUser.getScreen_name() : null, newUser!= null ? newUser.getScreen_name() : null) || !Intrinsics.areEqual(oldUser != null ? oldUser.getAvatar_url() : null, newUser != null ? newUser.getAvatar_url() : null)) {
				result.add(Integer.valueOf(4));
			}
		}

		if (oldItem.getNoDisturbance( ) != newItem.getNoDisturbance( ))
		{
			result.add( Integer.valueOf( 5 ) );
		}

		// The list always contains 3, so the payload is never empty.
		return (Object) result;
	}

}
