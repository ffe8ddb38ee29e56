/*
 * Maps this module's sixteen data-binding layouts to their generated binding classes for the
 * Android data binding library. getDataBinder takes a layout resource id and turns it into a small
 * local constant through INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the
 * expected "layout/<name>_0" string and builds the matching binding. getLayoutId runs the other
 * way, from a tag string back to a resource id, through InnerLayoutIdLookup. collectDependencies
 * adds the base adapters mapper, so the library can consult it as well. The two lookup tables and
 * the switch cases must list the same layouts with the same tag strings.
 */
package com.milera.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.milera.account.databinding.AccountActivityBindPhoneBindingImpl;
import com.milera.account.databinding.AccountActivityCameraBindingImpl;
import com.milera.account.databinding.AccountActivityCropBindingImpl;
import com.milera.account.databinding.AccountActivityLoginPasswordBindingImpl;
import com.milera.account.databinding.AccountActivityLoginSmsBindingImpl;
import com.milera.account.databinding.AccountActivityMobileCodeBindingImpl;
import com.milera.account.databinding.AccountActivityQuickLoginBindingImpl;
import com.milera.account.databinding.AccountActivityTestBindingImpl;
import com.milera.account.databinding.AccountActivityVerifyPhoneBindingImpl;
import com.milera.account.databinding.AccountActivityWebviewBindingImpl;
import com.milera.account.databinding.AccountAgreementBindingImpl;
import com.milera.account.databinding.AccountFragmentLoginSmsCodeBindingImpl;
import com.milera.account.databinding.AccountFramentLoginSmsBindingImpl;
import com.milera.account.databinding.AccountMobileCodeChildItemBindingImpl;
import com.milera.account.databinding.AccountThirdLoginBindingImpl;
import com.milera.account.databinding.AccountsdkCameraActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * The local constants run from 1 to 16 and start at 1 because SparseIntArray.get returns 0 for
     * a missing key. A lookup result of 0 therefore means "not one of this module's layouts", so
     * no layout may be given the value 0.
     */
    private static final int LAYOUT_ACCOUNTACTIVITYBINDPHONE = 1;

    private static final int LAYOUT_ACCOUNTACTIVITYCAMERA = 2;

    private static final int LAYOUT_ACCOUNTACTIVITYCROP = 3;

    private static final int LAYOUT_ACCOUNTACTIVITYLOGINPASSWORD = 4;

    private static final int LAYOUT_ACCOUNTACTIVITYLOGINSMS = 5;

    private static final int LAYOUT_ACCOUNTACTIVITYMOBILECODE = 6;

    private static final int LAYOUT_ACCOUNTACTIVITYQUICKLOGIN = 7;

    private static final int LAYOUT_ACCOUNTACTIVITYTEST = 8;

    private static final int LAYOUT_ACCOUNTACTIVITYVERIFYPHONE = 9;

    private static final int LAYOUT_ACCOUNTACTIVITYWEBVIEW = 10;

    private static final int LAYOUT_ACCOUNTAGREEMENT = 11;

    private static final int LAYOUT_ACCOUNTFRAGMENTLOGINSMSCODE = 12;

    private static final int LAYOUT_ACCOUNTFRAMENTLOGINSMS = 13;

    private static final int LAYOUT_ACCOUNTMOBILECODECHILDITEM = 14;

    private static final int LAYOUT_ACCOUNTTHIRDLOGIN = 15;

    private static final int LAYOUT_ACCOUNTSDKCAMERAACTIVITY = 16;

    /**
     * Holds the resource-id to local-constant table; the capacity hint of 16 matches the number of
     * entries added in the static block below. The table is filled once when the class loads and
     * read by both getDataBinder overloads.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(16);

    static {
        // Each layout added here also needs a switch case in getDataBinder and a tag entry in
        // InnerLayoutIdLookup. Without the case, a known id falls out of the switch and gets null;
        // without the tag entry, getLayoutId returns 0 for it.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_bind_phone, LAYOUT_ACCOUNTACTIVITYBINDPHONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_camera, LAYOUT_ACCOUNTACTIVITYCAMERA);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_crop, LAYOUT_ACCOUNTACTIVITYCROP);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_login_password, LAYOUT_ACCOUNTACTIVITYLOGINPASSWORD);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_login_sms, LAYOUT_ACCOUNTACTIVITYLOGINSMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_mobile_code, LAYOUT_ACCOUNTACTIVITYMOBILECODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_quick_login, LAYOUT_ACCOUNTACTIVITYQUICKLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_test, LAYOUT_ACCOUNTACTIVITYTEST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_verify_phone, LAYOUT_ACCOUNTACTIVITYVERIFYPHONE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_activity_webview, LAYOUT_ACCOUNTACTIVITYWEBVIEW);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_agreement, LAYOUT_ACCOUNTAGREEMENT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_fragment_login_sms_code, LAYOUT_ACCOUNTFRAGMENTLOGINSMSCODE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_frament_login_sms, LAYOUT_ACCOUNTFRAMENTLOGINSMS);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_mobile_code_child_item, LAYOUT_ACCOUNTMOBILECODECHILDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_third_login, LAYOUT_ACCOUNTTHIRDLOGIN);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_camera_activity, LAYOUT_ACCOUNTSDKCAMERAACTIVITY);
    }

    /**
     * Returns a one-element list holding the base adapters mapper, so the library can also use
     * that mapper alongside this one.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Resolves a BR id through InnerBrLookup. Only id 0 is registered, and it maps to "_all";
     * SparseArray.get returns null for any other id.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return InnerBrLookup.sKeys.get(localId);
    }

    /**
     * Resolution takes three steps: the layout id becomes a local constant, the root view's tag is
     * checked, and the matching binding is constructed. For example,
     * R.layout.account_activity_crop gives 3, the tag must equal "layout/account_activity_crop_0",
     * and the result is a new AccountActivityCropBindingImpl. An id not in the table gives 0 and
     * returns null. For a known layout, a null tag throws RuntimeException and any other tag
     * throws IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            // The tag check happens only after the id is known to belong to this module, so views
            // from other layouts are never required to carry a tag here.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Every value the lookup can return (1 to 16) has a case, and each case either returns
            // or throws. So nothing falls through, and only ids missing from the table reach the
            // final return null.
            switch(localizedLayoutId) {
                case  LAYOUT_ACCOUNTACTIVITYBINDPHONE: {
                    // The comparison uses String.equals on the expected literal, so a non-String
                    // tag or a tag from another layout fails and reaches the throw below.
                    if("layout/account_activity_bind_phone_0".equals(tag)) {
                        return new AccountActivityBindPhoneBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_bind_phone is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYCAMERA: {
                    if("layout/account_activity_camera_0".equals(tag)) {
                        return new AccountActivityCameraBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_camera is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYCROP: {
                    if("layout/account_activity_crop_0".equals(tag)) {
                        return new AccountActivityCropBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_crop is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYLOGINPASSWORD: {
                    if("layout/account_activity_login_password_0".equals(tag)) {
                        return new AccountActivityLoginPasswordBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_login_password is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYLOGINSMS: {
                    if("layout/account_activity_login_sms_0".equals(tag)) {
                        return new AccountActivityLoginSmsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_login_sms is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYMOBILECODE: {
                    if("layout/account_activity_mobile_code_0".equals(tag)) {
                        return new AccountActivityMobileCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_mobile_code is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYQUICKLOGIN: {
                    if("layout/account_activity_quick_login_0".equals(tag)) {
                        return new AccountActivityQuickLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_quick_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYTEST: {
                    if("layout/account_activity_test_0".equals(tag)) {
                        return new AccountActivityTestBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_test is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYVERIFYPHONE: {
                    if("layout/account_activity_verify_phone_0".equals(tag)) {
                        return new AccountActivityVerifyPhoneBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_verify_phone is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTACTIVITYWEBVIEW: {
                    if("layout/account_activity_webview_0".equals(tag)) {
                        return new AccountActivityWebviewBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_activity_webview is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTAGREEMENT: {
                    if("layout/account_agreement_0".equals(tag)) {
                        return new AccountAgreementBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_agreement is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTFRAGMENTLOGINSMSCODE: {
                    if("layout/account_fragment_login_sms_code_0".equals(tag)) {
                        return new AccountFragmentLoginSmsCodeBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_fragment_login_sms_code is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTFRAMENTLOGINSMS: {
                    if("layout/account_frament_login_sms_0".equals(tag)) {
                        return new AccountFramentLoginSmsBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_frament_login_sms is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTMOBILECODECHILDITEM: {
                    if("layout/account_mobile_code_child_item_0".equals(tag)) {
                        return new AccountMobileCodeChildItemBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_mobile_code_child_item is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTTHIRDLOGIN: {
                    if("layout/account_third_login_0".equals(tag)) {
                        return new AccountThirdLoginBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for account_third_login is invalid. Received: " + tag);
                }
                case  LAYOUT_ACCOUNTSDKCAMERAACTIVITY: {
                    if("layout/accountsdk_camera_activity_0".equals(tag)) {
                        return new AccountsdkCameraActivityBindingImpl(component, view);
                    }
                    throw new IllegalArgumentException("The tag for accountsdk_camera_activity is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    /**
     * Overload for a layout inflated into several root views. A null or empty array returns null
     * at once. For a known layout it only requires that views[0] has a tag, throwing
     * RuntimeException otherwise. Every remaining path returns null, since no case builds a
     * binding from the array.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
            int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a root-view tag to a layout resource id. A null tag or an unknown tag
     * both give 0. The null check on tmpVal keeps the Integer from being unboxed when it is null.
     * For example, "layout/account_agreement_0" returns R.layout.account_agreement.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * BR-id to name table used by convertBrIdToString; it has a single entry, key 0.
     */
    public static class InnerBrLookup {
        public static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }

    /**
     * Tag-string to layout-id table used by getLayoutId; it has 16 entries. Each key is the same
     * literal that the matching getDataBinder case compares the view tag against.
     */
    public static class InnerLayoutIdLookup {
        public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(16);

        static {
            sKeys.put("layout/account_activity_bind_phone_0", R.layout.account_activity_bind_phone);
            sKeys.put("layout/account_activity_camera_0", R.layout.account_activity_camera);
            sKeys.put("layout/account_activity_crop_0", R.layout.account_activity_crop);
            sKeys.put("layout/account_activity_login_password_0", R.layout.account_activity_login_password);
            sKeys.put("layout/account_activity_login_sms_0", R.layout.account_activity_login_sms);
            sKeys.put("layout/account_activity_mobile_code_0", R.layout.account_activity_mobile_code);
            sKeys.put("layout/account_activity_quick_login_0", R.layout.account_activity_quick_login);
            sKeys.put("layout/account_activity_test_0", R.layout.account_activity_test);
            sKeys.put("layout/account_activity_verify_phone_0", R.layout.account_activity_verify_phone);
            sKeys.put("layout/account_activity_webview_0", R.layout.account_activity_webview);
            sKeys.put("layout/account_agreement_0", R.layout.account_agreement);
            sKeys.put("layout/account_fragment_login_sms_code_0", R.layout.account_fragment_login_sms_code);
            sKeys.put("layout/account_frament_login_sms_0", R.layout.account_frament_login_sms);
            sKeys.put("layout/account_mobile_code_child_item_0", R.layout.account_mobile_code_child_item);
            sKeys.put("layout/account_third_login_0", R.layout.account_third_login);
            sKeys.put("layout/accountsdk_camera_activity_0", R.layout.accountsdk_camera_activity);
        }
    }
}
