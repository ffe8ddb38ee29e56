/*
 * Binds the password login layout, which includes the agreement layout. mapBindings fills a
 * 12-slot array: slot 0 is the root, slot 1 the included agreement binding declared in
 * includedLayouts, and slots 2 to 11 the views found by id through viewIdMap. The included binding
 * is local field 0; its changes reach onFieldChange and set bit 0x1, while invalidateAll sets bit
 * 0x2. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also act on
 * the included binding, so the two stay in step.
 */
package com.milera.account.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.account.R;

public class AccountActivityLoginPasswordBindingImpl extends AccountActivityLoginPasswordBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    public static final android.util.SparseIntArray viewIdMap;
    static {
        // Twelve slots; the include hangs off slot 0, the root, and its binding goes into slot 1,
        // so viewIdMap numbers views from 2.
        includedLayouts = new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        includedLayouts.setIncludes(0, 
            new String[] {"account_agreement"},
            new int[] {1},
            new int[] {com.milera.account.R.layout.account_agreement});
        viewIdMap = new android.util.SparseIntArray();
        viewIdMap.put(R.id.iv_back, 2);
        viewIdMap.put(R.id.tv_feedback, 3);
        viewIdMap.put(R.id.tv_title, 4);
        viewIdMap.put(R.id.et_username, 5);
        viewIdMap.put(R.id.et_password, 6);
        viewIdMap.put(R.id.iv_password, 7);
        viewIdMap.put(R.id.tv_error_hint, 8);
        viewIdMap.put(R.id.tv_forget_password, 9);
        viewIdMap.put(R.id.btn_login, 10);
        viewIdMap.put(R.id.account_third_login, 11);
    }
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public AccountActivityLoginPasswordBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewIdMap));
    }
    private AccountActivityLoginPasswordBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field 0 for the included agreement binding.
        super(bindingComponent, root, 1
            , (com.milera.account.databinding.AccountAgreementBinding) bindings[1]
            , (com.milera.account.widget.ThirdLoginView) bindings[11]
            , (android.widget.Button) bindings[10]
            , (com.milera.account.widget.AccountSdkClearEditText) bindings[6]
            , (com.milera.account.widget.AccountSdkClearEditText) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[4]
            );
        // Registers this binding as the container of the included agreement binding.
        setContainedBinding(this.agreementLayout);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind; bit 0x1 is set by onChangeAgreementLayout.
                mDirtyFlags = 0x2L;
        }
        agreementLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding also counts as pending here.
        if (agreementLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes the same lifecycle owner.
        agreementLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included binding; the cast value is unused and only fieldId
                // decides the result.
                com.milera.account.databinding.AccountAgreementBinding binding = (com.milera.account.databinding.AccountAgreementBinding) object;
                return onChangeAgreementLayout(fieldId);
        }
        return false;
    }
    public final boolean onChangeAgreementLayout(int fieldId) {
        // fieldId 0 sets bit 0x1 and returns true to report the change; other field ids are
        // ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The included binding is executed after this binding's flags are cleared.
        executeBindingsOn(agreementLayout);
    }
    /**
     * Initialized before the constructor body, whose invalidateAll then leaves 0x2.
     */
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
