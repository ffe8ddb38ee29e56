/*
 * Binds a ReplyInfoBean and a ReplyClickListener onto the dialog's views, using a bitmask of dirty
 * flags. Each setter stores its variable, sets its flag under the object lock and requests a
 * rebind. executeBindings then snapshots and clears the flags and updates only the views whose
 * inputs changed. replyInfo (0x1) drives the edit text and the switch, presenter (0x2) drives
 * three click listeners, and 0x4, set by invalidateAll, forces both. Three static listener classes
 * forward clicks to the presenter; each is created once and then reused with an updated target.
 */
package com.im.imui.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.im.imui.R;

public class SettingAutomaticReplyDialogBindingImpl extends SettingAutomaticReplyDialogBinding {

    /**
     * Maps the layout ids of untagged views to slots 5 to 8 of the bindings array. Slots 0 to 4
     * are found by their binding tags, which the constructor clears afterwards.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contentView, 5);
        sViewsWithIds.put(R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.clEditReply, 7);
        sViewsWithIds.put(R.id.tvSwitch, 8);
    }

    // variables
    public SettingAutomaticReplyDialogBindingImpl.CancelClickListener mPresenterCancelClickAndroi;
    /**
     * Like the stub field above, this one is created on the first bind that has a non-null
     * presenter; later binds only replace its value.
     */
    public SettingAutomaticReplyDialogBindingImpl.EditClickListener mPresenterEditClickAndroidV;
    public SettingAutomaticReplyDialogBindingImpl.ConfirmClickListener mPresenterResetClickAndr;
    /**
     * Pending-change bitmask, read against the flag mapping at the end of the class. The
     * constructor's invalidateAll replaces the initial -1 with 0x4 before any bind runs.
     */
    public long mDirtyFlags = -1L;

    public SettingAutomaticReplyDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots: indexes 0 to 4 are located by tag, and 5 to 8 through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private SettingAutomaticReplyDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because no observable fields are tracked. Slot order: 3
        // cancel, 4 confirm, 7 clEditReply, 5 contentView, 1 etReply, 0 llEditReply (the root), 2
        // switch, 8 tvSwitch, 6 tvTitle.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[4]
                , (android.widget.LinearLayout) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (androidx.appcompat.widget.AppCompatEditText) bindings[1]
                , (android.widget.LinearLayout) bindings[0]
                , (androidx.appcompat.widget.SwitchCompat) bindings[2]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[6]
        );
        // Removes the binding tags now that mapBindings has used them to find these views.
        this.btnCancel.setTag(null);
        this.btnConfirm.setTag(null);
        this.etReply.setTag(null);
        this.llEditReply.setTag(null);
        this.switchAutoReply.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first executeBindings fills every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is an assignment, not an OR, because 0x4 already satisfies both the 0x5 and the
            // 0x6 masks.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero flag, including 0x4 from invalidateAll, means a bind is still due.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Id 1 routes to setReplyInfo and id 2 to setPresenter. Any other id returns false,
        // telling the caller the variable does not belong here. A value of the wrong type throws
        // ClassCastException from the cast.
        boolean variableSet = true;
        if (1 == variableId) {
            setReplyInfo((com.renvozo.modularimframework.bean.ReplyInfoBean) variable);
        } else if (2 == variableId) {
            setPresenter((app.im.replay.ReplyClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setReplyInfo(@Nullable com.renvozo.modularimframework.bean.ReplyInfoBean ReplyInfo) {
        this.mReplyInfo = ReplyInfo;
        synchronized (this) {
            // The flag is set under the same lock that executeBindings uses to read and clear the
            // mask, so the update cannot be lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable app.im.replay.ReplyClickListener Presenter) {
        this.mPresenter = Presenter;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen in one locked step. A setter called during this bind sets a
        // fresh flag and triggers another pass, instead of having its flag wiped.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.renvozo.modularimframework.bean.ReplyInfoBean replyInfo = mReplyInfo;
        app.im.replay.ReplyClickListener presenter = mPresenter;
        boolean replyInfoOpenBoolean = false;
        java.lang.String replyInfoAutoReplyContent = null;
        android.view.View.OnClickListener presenterCancelClickAndroi = null;
        int replyInfoAutoReplySwitch = 0;
        android.view.View.OnClickListener presenterEditClickAndroidV = null;
        android.view.View.OnClickListener presenterResetClickAndr = null;
        com.renvozo.modularimframework.bean.SubBean replyInfoAutoReply = null;

        // Runs for a replyInfo change (0x1) or a full invalidate (0x4). Example: after only
        // setPresenter the mask is 0x2, and 0x2 & 0x5 is 0, so the text and switch are left alone.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null replyInfo the switch value stays 0 and the content stays null, which
                // gives an unchecked switch and empty text.
                if (replyInfo != null) {
                    // read replyInfo.autoReplySwitch
                    replyInfoAutoReplySwitch = replyInfo.getAutoReplySwitch();
                    // read replyInfo.autoReply
                    replyInfoAutoReply = replyInfo.getAutoReply();
                }


                // read replyInfo.autoReplySwitch == 1
                replyInfoOpenBoolean = (replyInfoAutoReplySwitch) == (1);
            if((dirtyFlags & 0x5L) != 0) {
                if(replyInfoOpenBoolean) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }


                if (replyInfoAutoReply != null) {
                    // read replyInfo.autoReply.content
                    replyInfoAutoReplyContent = replyInfoAutoReply.getContent();
                }
        }
        // Runs for a presenter change (0x2) or a full invalidate (0x4); 0x1 alone skips it.
        if ((dirtyFlags & 0x6L) != 0) {

                // With a null presenter all three locals stay null, so the later
                // setOnClickListener calls remove the listeners. Otherwise each stub is retargeted
                // to the current presenter.
                if (presenter != null) {
                    // read presenter::onSaveClick
                    presenterCancelClickAndroi = ((mPresenterCancelClickAndroi == null) ? (mPresenterCancelClickAndroi = new SettingAutomaticReplyDialogBindingImpl.CancelClickListener()) : mPresenterCancelClickAndroi);
                    mPresenterCancelClickAndroi.value = presenter;
                    // read presenter::onCancelClick
                    presenterEditClickAndroidV = ((mPresenterEditClickAndroidV == null) ? (mPresenterEditClickAndroidV = new SettingAutomaticReplyDialogBindingImpl.EditClickListener()) : mPresenterEditClickAndroidV);
                    mPresenterEditClickAndroidV.value = presenter;
                    // read presenter::onResetClick
                    presenterResetClickAndr = ((mPresenterResetClickAndr == null) ? (mPresenterResetClickAndr = new SettingAutomaticReplyDialogBindingImpl.ConfirmClickListener()) : mPresenterResetClickAndr);
                    mPresenterResetClickAndr.value = presenter;
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // btnCancel gets CancelClickListener (onSaveClick), btnConfirm gets
            // ConfirmClickListener (onResetClick), and llEditReply gets EditClickListener
            // (onCancelClick).
            this.btnCancel.setOnClickListener(presenterCancelClickAndroi);
            this.btnConfirm.setOnClickListener(presenterResetClickAndr);
            this.llEditReply.setOnClickListener(presenterEditClickAndroidV);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // A null content empties the edit text. The switch is checked only when
            // autoReplySwitch equals 1; a value of 0, 2 or anything else leaves it unchecked.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.etReply, replyInfoAutoReplyContent);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchAutoReply, replyInfoOpenBoolean);
        }
    }
    // Listener Stub Implementations
    public static class CancelClickListener implements android.view.View.OnClickListener{
        /**
         * The value is assigned before the stub is attached and is never set to null, because
         * stubs are only touched while the presenter is non-null.
         */
        public app.im.replay.ReplyClickListener value;
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onSaveClick(arg0);
        }
    }
    public static class ConfirmClickListener implements android.view.View.OnClickListener{
        public app.im.replay.ReplyClickListener value;
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onResetClick; this stub is attached to btnConfirm.
            this.value.onResetClick(arg0);
        }
    }
    public static class EditClickListener implements android.view.View.OnClickListener{
        public app.im.replay.ReplyClickListener value;
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onCancelClick; this stub is attached to llEditReply.
            this.value.onCancelClick(arg0);
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): replyInfo
        flag 1 (0x2L): presenter
        flag 2 (0x4L): null
        flag 3 (0x8L): replyInfo.autoReplySwitch == 1 ? true : false
        flag 4 (0x10L): replyInfo.autoReplySwitch == 1 ? true : false
    flag mapping end*/
}
