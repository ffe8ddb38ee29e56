/*
 * Holds typed view references and two bindable variables, a ReplyInfoBean and a
 * ReplyClickListener, for a layout bound through ViewDataBinding. The constructor receives nine
 * views from the subclass and keeps six of them as final fields.
 * SettingAutomaticReplyDialogBindingImpl implements the abstract setters and turns the two
 * variables into text, switch state and click listeners on these views.
 */
package com.im.imui.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.im.replay.ReplyClickListener;

import com.renvozo.modularimframework.bean.ReplyInfoBean;

public abstract class SettingAutomaticReplyDialogBinding extends ViewDataBinding {

    /**
     * Current click target, which the subclass reads when building click listeners. Assign it
     * through setPresenter, because a direct assignment sets no dirty flag and so triggers no
     * rebind.
     */
    @Bindable
    public ReplyClickListener mPresenter;
    @NonNull
    public final TextView btnCancel;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final ConstraintLayout contentView;
    @NonNull
    public final AppCompatEditText etReply;
    @NonNull
    public final LinearLayout llEditReply;
    @NonNull
    public final SwitchCompat switchAutoReply;
    /**
     * Current reply data; the subclass reads its autoReplySwitch value and its autoReply content.
     * Set it through setReplyInfo so that a rebind is scheduled.
     */
    @Bindable
    public ReplyInfoBean mReplyInfo;

    public SettingAutomaticReplyDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              TextView btnCancel,
                                              TextView btnConfirm,
                                              LinearLayout clEditReply,
                                              ConstraintLayout contentView,
                                              AppCompatEditText etReply,
                                              LinearLayout llEditReply,
                                              SwitchCompat switchAutoReply,
                                              TextView tvSwitch,
                                              TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnCancel = btnCancel;
        this.btnConfirm = btnConfirm;
        this.contentView = contentView;
        this.etReply = etReply;
        this.llEditReply = llEditReply;
        this.switchAutoReply = switchAutoReply;
    }

    /**
     * Replaces the reply data and schedules a rebind of the text and the switch. A null value
     * gives empty text and an unchecked switch.
     */
    public abstract void setReplyInfo(@Nullable ReplyInfoBean replyInfo);

    /**
     * Replaces the click target. A null value removes the listeners from both buttons and the edit
     * row at the next rebind.
     */
    public abstract void setPresenter(@Nullable ReplyClickListener presenter);
}
