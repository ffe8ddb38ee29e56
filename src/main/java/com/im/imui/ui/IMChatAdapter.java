/*
 * Decides how each chat message in a paged RecyclerView list is drawn and builds a matching view
 * holder for it. getItemViewType and both holder-creation paths all go through one
 * ChatItemDelegate. That delegate first decides from the sender, the payload's display type and
 * the text whether a message is shown at all, and -1 selects an empty row. Otherwise it picks a
 * code from the message type, the payload form type and whether the sender is the current user.
 * createViewHolder turns each code into a holder on a fixed layout and registers the adapter
 * itself as click or long-click listener on that holder's views.
 */
package com.im.imui.ui;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.im.imui.R;
import com.im.imui.ui.card.CardHeCompositionItemHolder;
import com.im.imui.ui.card.CardHeDesignRequirementsItemHolder;
import com.im.imui.ui.card.CardHeMaterialItemHolder;
import com.im.imui.ui.card.CardHePayForEditPrivateChatItemHolder;
import com.im.imui.ui.card.CardHePayForPictureItemHolder;
import com.im.imui.ui.card.CardHePrivateChatItemHolder;
import com.im.imui.ui.card.CardMeCompositionItemHolder;
import com.im.imui.ui.card.CardMeDesignRequirementsItemHolder;
import com.im.imui.ui.card.CardMeMaterialItemHolder;
import com.im.imui.ui.card.CardMePayForEditPrivateChatItemHolder;
import com.im.imui.ui.card.CardMePayForPictureItemHolder;
import com.im.imui.ui.card.CardMePrivateChatItemHolder;
import com.im.imui.ui.card.EmptyItemViewHolder;
import com.im.imui.ui.card.FileItemViewHolder;
import com.im.imui.ui.card.ImageFourPrivateChatItemHolder;
import com.im.imui.ui.card.ImageHePrivateChatItemHolder;
import com.im.imui.ui.card.ImageMePrivateChatItemHolder;
import com.im.imui.ui.card.JumpToAnnouncementPrivateChatItemHolder;
import com.im.imui.ui.card.PrivateChatItemViewHolder;
import com.im.imui.ui.card.RecallItemViewHolder;
import com.im.imui.ui.card.TextCenterGrayPrivateChatItemHolder;
import com.im.imui.ui.card.TextHePrivateChatItemHolder;
import com.im.imui.ui.card.TextMePrivateChatItemHolder;
import com.im.imui.ui.card.UnknownHeItemViewHolder;
import com.im.imui.ui.card.UnknownMeItemViewHolder;
import com.im.imui.ui.card.VideoHePrivateChatItemHolder;
import com.im.imui.ui.card.VideoMePrivateChatItemHolder;
import com.renvozo.modularimframework.IMCardMsgFormTypeEnum;
import com.renvozo.modularimframework.IMHelper;
import com.renvozo.modularimframework.IMMsgDisplayEnum;
import com.renvozo.modularimframework.IMNormalMessageTypeEnum;
import com.renvozo.modularimframework.IMTextMsgFormTypeEnum;
import com.renvozo.modularimframework.bean.IMImageInfo;
import com.renvozo.modularimframework.bean.IMPayload;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageDBView;
import com.renvozo.modularimframework.rvfactory.adapter.AbstractPagedListAdapter;
import com.renvozo.modularimframework.rvfactory.viewholder.AbstractRecyclerViewViewHolder;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Items are held as IIMMessageDBView but are cast to IIMMessageBean when typed, so every non-null
 * item in the list must implement both interfaces or getItemViewType throws ClassCastException.
 */
public final class IMChatAdapter extends AbstractPagedListAdapter<IIMMessageDBView> {
    /**
     * Read only when a four-image holder (code 14) is constructed and passed into its constructor,
     * so holders built before this field is assigned get whatever value it had at that moment.
     */
    public ChatActionListener actionListener;
    /**
     * Passed to most text, image, video and card holders at creation; changing it needs a new
     * adapter, since the field is final and existing holders keep their own copy.
     */
    public final boolean showAvatar;
    /**
     * Created once in the constructor and returned by getDelegate, so view typing and holder
     * creation always share the same ChatItemDelegate instance.
     */
    public final AbstractPagedListAdapter<IIMMessageDBView>.ItemDelegate delegate;

    /**
     * createHolder and onCreateViewHolder both go to the same delegate, so view-type
     * handling lives only in ChatItemDelegate.
     */
    @NonNull
    @Override
    public AbstractRecyclerViewViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return getDelegate().createViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The int returned here is the viewType later handed to onCreateViewHolder, so the codes
        // chosen in getItemViewType2 and the cases in createViewHolder must stay in step.
        return getDelegate().getItemViewType2(position);
    }

    @Override
    @NonNull
    public AbstractRecyclerViewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same path as createHolder, so both entry points yield identical holders for a given
        // viewType.
        return getDelegate().createViewHolder(parent, viewType);
    }

    public IMChatAdapter(@NonNull ViewGroup viewGroup, @NonNull DiffUtil.ItemCallback<IIMMessageDBView> diffCallback, boolean showAvatar) {
        super(diffCallback);
        this.showAvatar = showAvatar;
        // The ViewGroup given here goes to the delegate's superclass, not to the DiffUtil-backed
        // parent adapter.
        delegate = new ChatItemDelegate(viewGroup);
    }

    @Override
    public AbstractPagedListAdapter<IIMMessageDBView>.ItemDelegate getDelegate() {
        return delegate;
    }

    /**
     * Given to the four-image holder so that holder can report an action together with the
     * ImageView and message it concerns.
     */
    public interface ChatActionListener {
        void onMessageAction(ImageView view, IIMMessageBean bean);
    }

    /**
     * Holds the two halves of the type mapping: getItemViewType2 turns a message into an int code
     * and createViewHolder turns that code into a holder with listeners attached.
     */
    public final class ChatItemDelegate extends AbstractPagedListAdapter<IIMMessageDBView>.ItemDelegate {

        @Override
        public int getItemViewType2(int position) {
            // A null item, for example a position with no loaded data, is drawn as the empty row.
            IIMMessageBean bean = (IIMMessageBean) getItem(position);
            if (bean == null) {
                return -1;
            }
            // Every "mine" versus "theirs" choice below rests on this comparison of the message's
            // sender id with the current user key from IMHelper.
            boolean isMine = Objects.equals(bean.getSenderId(), IMHelper.INSTANCE.getUserKey());
            int formType = 0;
            // formType stays 0 when there is no payload, which for a card message selects the
            // generic card branch.
            IMPayload payload = bean.getPayload();
            if (payload != null) {
                formType = payload.getFormType();
            }
            payload = bean.getPayload();
            // A null display type means no visibility filter; only the three listed display values
            // can hide a message.
            Integer type = payload == null ? null : payload.getDisplayType();
            if (type != null) {
                if (type == IMMsgDisplayEnum.NO_SHOW_BOTH.getType()) {
                    return -1;
                } else if (type == IMMsgDisplayEnum.SHOW_SENDER.getType() && !isMine) {
                    return -1;
                } else if (type == IMMsgDisplayEnum.SHOW_RECEIVER.getType() && isMine) {
                    return -1;
                }
            }
            // A text message with null or empty text is hidden, unless it is a centre notice or an
            // announcement-jump notice, which are drawn even with no text.
            if (bean.getMessageType() == IMNormalMessageTypeEnum.Text.getType() &&
                    formType != IMTextMsgFormTypeEnum.CenterNotice.getType() &&
                    formType != IMTextMsgFormTypeEnum.JumpAnnouncementNotice.getType() &&
                    TextUtils.isEmpty(payload != null ? payload.getText() : null)) {
                return -1;
            }
            // Codes follow a pattern where each kind has separate values for mine and theirs; 0 is
            // the recall row, 1001 and 1002 are centred notices, and -10/-11 are unknown kinds.
            int ownMsgParam = 0;

            if (bean.getMessageType() == IMNormalMessageTypeEnum.Text.getType()) { // 文字消息
                // Notice form types are checked before the sender, so a centre notice or
                // announcement-jump notice gets the same code whoever sent it.
                if (formType == IMTextMsgFormTypeEnum.CenterNotice.getType()) {  // 中间的灰色提示
                    ownMsgParam = 1001;
                } else if (formType == IMTextMsgFormTypeEnum.JumpAnnouncementNotice.getType()) {  // 跳转公告
                    ownMsgParam = 1002;
                } else if (isMine) {  // 我的文字消息
                    ownMsgParam = 1;
                } else {  // 对方的文字消息
                    ownMsgParam = 2;
                }
            } else if (bean.getMessageType() == IMNormalMessageTypeEnum.Picture.getType()) {  // 图片消息
                //对方的图片消息中 imgType 为 1 的图片恰好 4 张时，使用四图样式

                if (isMine) { // 我的图片消息
                    // The user's own picture messages always get code 4, whatever their images
                    // are.
                    ownMsgParam = 4;
                } else { // 对方的图片消息
                    // imgs stays null when the payload or its image list is null, and that case
                    // falls through to the single-image code 3.
                    ArrayList<IMImageInfo> imgs = null;
                    IMPayload payload1 = bean.getPayload();
                    if (payload1 != null && payload1.getImg() != null) {
                        imgs = new ArrayList<>();
                        Iterable<IMImageInfo> imageInfoList = payload1.getImg();
                        for (IMImageInfo imageInfo : imageInfoList) {
                            // Only images whose imgType is 1 are counted; for example five images
                            // with four of type 1 give size 4 and code 14, while three of type 1
                            // give code 3.
                            if (imageInfo.getImgType() == 1) {
                                imgs.add(imageInfo);
                            }
                        }
                    }
                    // The four-image layout is used only for exactly four counted images; three or
                    // five both use the normal "their image" code 3.
                    if (imgs != null && imgs.size() == 4) {
                        ownMsgParam = 14;
                    } else { // 对方的图片消息
                        ownMsgParam = 3;
                    }
                }
            } else if (bean.getMessageType() == IMNormalMessageTypeEnum.Video.getType()) { // 视频消息
                if (isMine) { // 我的视频消息
                    ownMsgParam = 7;
                } else { // 对方的视频消息
                    ownMsgParam = 6;
                }
            } else if (bean.getMessageType() == IMNormalMessageTypeEnum.Card.getType()) { // 卡片消息
                // Cards are split first by form type and then by sender; a card without a payload
                // has formType 0 and lands here as a generic card.
                if (formType == 0) { // ①通用卡片
                    if (isMine) { // 我的卡片消息
                        ownMsgParam = 9;
                    } else { // 对方的卡片消息
                        ownMsgParam = 8;
                    }
                } else if (formType == IMCardMsgFormTypeEnum.PayForEdit.getType()) { //②支付后可编辑
                    if (isMine) { // 我的卡片消息
                        ownMsgParam = 11;
                    } else { // 对方的卡片消息
                        ownMsgParam = 10;
                    }
                } else if (formType == IMCardMsgFormTypeEnum.PayForPictureEdit.getType() || formType == 5) { //③补图型支付后可编辑卡片
                    if (isMine) { // 我的卡片消息
                        // Form type 5 is grouped with PayForPictureEdit; here the user's own card
                        // gets 12 and the other party's gets 13, while the generic and
                        // pay-for-edit branches give the other party the lower code.
                        ownMsgParam = 12;
                    } else { // 对方的卡片消息
                        ownMsgParam = 13;
                    }

                } else if (formType == 6) { //④设计要求卡片
                    // Form types 6, 7 and 8 are matched as literal numbers and map to the code
                    // pairs 19/20, 21/22 and 23/24.
                    if (isMine) {
                        ownMsgParam = 19;
                    } else {
                        ownMsgParam = 20;
                    }

                } else if (formType == 7) { //⑤素材卡片
                    if (isMine) {
                        ownMsgParam = 21;
                    } else {
                        ownMsgParam = 22;
                    }
                } else if (formType == 8) { // ⑥作文卡片
                    if (isMine) {
                        ownMsgParam = 23;
                    } else {
                        ownMsgParam = 24;
                    }
                } else {  //⑦其他未知消息
                    if (isMine) {
                        // Any card form type not listed above falls back to the unknown-message
                        // codes, which use the plain text layouts.
                        ownMsgParam = -10;
                    } else {
                        ownMsgParam = -11;
                    }
                }
            } else if (bean.getMessageType() == IMNormalMessageTypeEnum.Recalled.getType()) { // 撤回消息
                // Recalled messages share code 0 whoever sent them.
                ownMsgParam = 0;
            } else if (bean.getMessageType() == IMNormalMessageTypeEnum.SpoilMedia.getType()) {
                // SpoilMedia uses code 4, the same holder as the user's own image, for both
                // senders.
                ownMsgParam = 4;
            } else if (bean.getMessageType() == 8) {
                // Message types 8 and 9 are matched as literal numbers; both use file holders, and
                // createViewHolder tells them apart only by the boolean flag passed to
                // FileItemViewHolder.
                if (isMine) {
                    ownMsgParam = 15;
                } else {
                    ownMsgParam = 16;
                }
            } else if (bean.getMessageType() == 9) {
                if (isMine) {
                    ownMsgParam = 17;
                } else {
                    ownMsgParam = 18;
                }
            } else {  // 其他未知消息
                // Any other message type is still drawn on the plain text layouts, through the
                // unknown-message holders, rather than hidden.
                if (isMine) {
                    ownMsgParam = -10;
                } else {
                    ownMsgParam = -11;
                }
            }
            return ownMsgParam;
        }

        @Override
        public AbstractRecyclerViewViewHolder createViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // default sits directly above case -1, so any code with no case of its own (for
            // example 5) falls through to the empty holder instead of throwing.
            switch (viewType) {
                default:
                case -1: {
                    return new EmptyItemViewHolder(createView(R.layout.imui_chat_msg_item_no_more));
                }
                case -11: {
                    // The unknown-message holders reuse the text layouts but get no listeners, so
                    // these rows ignore clicks and long-presses.
                    return new UnknownHeItemViewHolder(createView(R.layout.imui_chat_msg_item_he_text));
                }
                case -10: {
                    return new UnknownMeItemViewHolder(createView(R.layout.imui_chat_msg_item_me_text));
                }
                case 1: { //我自己的文字消息
                    TextMePrivateChatItemHolder holder = new TextMePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_me_text), showAvatar);
                    // sendFailIcon can be null, so it is checked before attaching the listener;
                    // the same check repeats in every "mine" case that has such an icon.
                    if (holder.sendFailIcon != null) {
                        holder.sendFailIcon.setOnClickListener(IMChatAdapter.this);
                    }
                    // setCommonListeners adds the avatar and content listeners after the
                    // type-specific ones, and returns the same holder.
                    return setCommonListeners(holder);
                }
                case 2: {//其他人消息
                    return setCommonListeners(new TextHePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_he_text), showAvatar));
                }
                case 4: {
                    ImageMePrivateChatItemHolder holder = new ImageMePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_me_image));
                    if (holder.sendFailIcon != null) {
                        holder.sendFailIcon.setOnClickListener(IMChatAdapter.this);
                    }
                    // For media rows a tap is caught on the content layout and a long-press on the
                    // image itself.
                    holder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    holder.imageView.setOnLongClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 3: {//其他人消息(其他人的图片消息)
                    ImageHePrivateChatItemHolder holder = new ImageHePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_he_image), showAvatar);
                    holder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    holder.imageView.setOnLongClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 14: {//其他人消息(其他人的4张图片消息)
                    // actionListener is read at this point, so a value assigned later never
                    // reaches this holder.
                    ImageFourPrivateChatItemHolder holder = new ImageFourPrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_he_four_image), showAvatar, actionListener);
                    // The long-press listener goes on the image grid rather than on a single
                    // image.
                    holder.recyclerView.setOnLongClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 7: { //我自己的视频消息
                    VideoMePrivateChatItemHolder holder = new VideoMePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_me_video));
                    if (holder.sendFailIcon != null) {
                        holder.sendFailIcon.setOnClickListener(IMChatAdapter.this);
                    }
                    holder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    holder.imageView.setOnLongClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 6: { //其他人消息(其他人的视频消息)
                    VideoHePrivateChatItemHolder holder = new VideoHePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_he_video), showAvatar);
                    holder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    holder.imageView.setOnLongClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 9: { //我的卡片消息
                    CardMePrivateChatItemHolder holder = new CardMePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_me_normal_card), showAvatar);
                    if (holder.sendFailIcon != null) {
                        holder.sendFailIcon.setOnClickListener(IMChatAdapter.this);
                    }
                    // The user's own generic card takes taps on both the "click to see" view and
                    // the content, plus long-press on the content.
                    holder.clickToSee.setOnClickListener(IMChatAdapter.this);
                    holder.content.setOnClickListener(IMChatAdapter.this);
                    holder.content.setOnLongClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 8: { //其他人的卡片消息
                    CardHePrivateChatItemHolder holder = new CardHePrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_he_card), showAvatar);
                    // Long-press for this holder is not set here; setCommonListeners puts it on
                    // contentView3 instead of contentView.
                    holder.clickToSeeView.setOnClickListener(IMChatAdapter.this);
                    holder.contentView3.setOnClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 11: { //我的支付后可编辑卡片消息
                    CardMePayForEditPrivateChatItemHolder holder = new CardMePayForEditPrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_me_pay_for_edit_card), showAvatar);
                    if (holder.sendFailIcon != null) {
                        holder.sendFailIcon.setOnClickListener(IMChatAdapter.this);
                    }
                    // The pay-for-edit cards take taps on the "click to see" text and on their
                    // content area, but set no long-press here.
                    holder.clickToSeeText.setOnClickListener(IMChatAdapter.this);
                    holder.content.setOnClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 10: { //其他人的支付后可编辑卡片消息
                    CardHePayForEditPrivateChatItemHolder holder = new CardHePayForEditPrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_he_pay_for_edit_card), showAvatar);
                    holder.clickToSeeText.setOnClickListener(IMChatAdapter.this);
                    holder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 12: { //我的补图型支付后可编辑卡片消息
                    CardMePayForPictureItemHolder holder = new CardMePayForPictureItemHolder(createView(R.layout.imui_chat_msg_item_me_pay_for_picture_card), showAvatar);
                    // This card sets its "click to see" listener before the send-fail icon; the
                    // order has no effect, since each goes on a different view.
                    holder.clickToSeeText.setOnClickListener(IMChatAdapter.this);
                    if (holder.sendFailIcon != null) {
                        holder.sendFailIcon.setOnClickListener(IMChatAdapter.this);
                    }
                    holder.content.setOnClickListener(IMChatAdapter.this);
                    holder.content.setOnLongClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 13: { //其他人的补图型支付后可编辑卡片消息
                    CardHePayForPictureItemHolder holder = new CardHePayForPictureItemHolder(createView(R.layout.imui_chat_msg_item_he_pay_for_picture_card), showAvatar);
                    holder.clickToSeeView.setOnClickListener(IMChatAdapter.this);
                    holder.contentView2.setOnClickListener(IMChatAdapter.this);
                    return setCommonListeners(holder);
                }
                case 19:  //我的设计要求卡片
                    // Design-requirement holders are returned without listeners and without
                    // setCommonListeners, so neither the avatar nor the content reacts to taps.
                    return new CardMeDesignRequirementsItemHolder(createView(R.layout.imui_chat_msg_item_me_design_requirements_card));
                case 20://对方的设计要求卡片
                    return new CardHeDesignRequirementsItemHolder(createView(R.layout.imui_chat_msg_item_he_design_requirements_card));
                case 21://素材
                    CardMeMaterialItemHolder cardMeMaterialViewHolder = new CardMeMaterialItemHolder(createView(R.layout.imui_chat_msg_item_me_material_card));
                    // Material and composition cards register only a tap on contentLayout and skip
                    // setCommonListeners, so their avatars get no listener.
                    cardMeMaterialViewHolder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    return cardMeMaterialViewHolder;
                case 22:
                    CardHeMaterialItemHolder cardHeMaterialItemHolder = new CardHeMaterialItemHolder(createView(R.layout.imui_chat_msg_item_he_material_card));
                    cardHeMaterialItemHolder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    return cardHeMaterialItemHolder;
                case 23: //我的作文消息
                    CardMeCompositionItemHolder meCompositionCardHolder = new CardMeCompositionItemHolder(createView(R.layout.imui_chat_msg_item_me_composition_card));
                    meCompositionCardHolder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    return meCompositionCardHolder;
                case 24: //其他人的作文消息
                    CardHeCompositionItemHolder heCompositionCardHolder = new CardHeCompositionItemHolder(createView(R.layout.imui_chat_msg_item_he_composition_card));
                    heCompositionCardHolder.contentLayout.setOnClickListener(IMChatAdapter.this);
                    return heCompositionCardHolder;
                case 15: //我的文件
                    // Codes 15 and 16 pass false and codes 17 and 18 pass true, which is the only
                    // difference between message types 8 and 9 once their holders are built.
                    return new FileItemViewHolder(createView(R.layout.imui_chat_msg_item_me_file), false);
                case 16: //对方的文件
                    return new FileItemViewHolder(createView(R.layout.imui_chat_msg_item_he_file), false);
                case 17:
                    return new FileItemViewHolder(createView(R.layout.imui_chat_msg_item_me_file), true);
                case 18:
                    return new FileItemViewHolder(createView(R.layout.imui_chat_msg_item_he_file), true);
                case 1001: //中间的灰色提示
                    return new TextCenterGrayPrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_center_gray_text));
                case 1002: //跳转公告
                    // Both notice kinds inflate the same grey centre layout and differ only in
                    // holder class.
                    return new JumpToAnnouncementPrivateChatItemHolder(createView(R.layout.imui_chat_msg_item_center_gray_text));
                case 0: //撤回消息
                    return new RecallItemViewHolder(createView(R.layout.imui_chat_msg_item_recall));
            }
        }

        // 头像与文字的通用点击、长按监听；对方的通用卡片改为在卡片内容上长按
        private PrivateChatItemViewHolder setCommonListeners(PrivateChatItemViewHolder holder) {
            // Only views that exist in the layout get listeners; avatarView and contentView may be
            // null, for example when a layout has no avatar.
            if (holder.avatarView != null) {
                holder.avatarView.setOnClickListener(IMChatAdapter.this);
            }
            // The other party's generic card is the one exception: its long-press goes on
            // contentView3, and contentView gets no tap or long-press listener.
            if (!(holder instanceof CardHePrivateChatItemHolder)) {
                if (holder.contentView != null) {
                    holder.contentView.setOnClickListener(IMChatAdapter.this);
                }
                if (holder.contentView != null) {
                    holder.contentView.setOnLongClickListener(IMChatAdapter.this);
                }
            } else {
                ((CardHePrivateChatItemHolder) holder).contentView3.setOnLongClickListener(IMChatAdapter.this);
            }
            // Returning the same holder lets each case register its own listeners and return in
            // one expression.
            return holder;
        }

        public ChatItemDelegate(@NonNull ViewGroup viewGroup) {
            // The ViewGroup given here goes to the superclass delegate.
            super(viewGroup);
        }
    }

}
