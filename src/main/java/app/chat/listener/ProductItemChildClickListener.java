/*
 * Handles taps on buttons inside a product row of the product dialog. It looks up the tapped item
 * by position and builds analytics parameters from the dialog arguments, sender, receiver and
 * item, then branches on the tapped view's id. The price button either opens an edit web page or,
 * for other service types, hands the item to the IM module and reports a choice. The send button
 * sends the product as a chat message. Taps that pass the checks end by dismissing the dialog.
 */
package app.chat.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.community.util.SendMediaHelper;
import app.im.util.ImuiApiProvider;
import app.misc.util.AppUtils3;
import app.script.ActivityLauncher;
import app.base.util.ViewUtils;
import app.utils.SdkUtilsKt;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.im.imui.R;
import com.im.imui.lotus.ModuleIMUIApi;
import com.milera.community.ui.chatroom.view.ProductDialogFragment;
import com.milera.community.ui.mine.bean.Button;
import com.milera.community.ui.mine.bean.MineServiceItemEntity;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.List;

import kotlin.Pair;

public final class ProductItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    public final ProductDialogFragment fragment;

    public ProductItemChildClickListener(ProductDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        BaseQuickAdapter productAdapter = this.fragment.productAdapter;
        MineServiceItemEntity mineServiceItemEntity = null;
        List data = productAdapter == null ? null : productAdapter.getData();
        if (data != null) {
            // getOrNull yields null for a position outside the data, so a stale position leaves
            // the item null instead of throwing.
            mineServiceItemEntity = (MineServiceItemEntity) CollectionsKt.getOrNull(data, position);
        }
        Bundle arguments = this.fragment.getArguments();
        // String.valueOf turns a null value into the text "null", so missing arguments or a
        // missing item still fill all five parameters, for example service_id "null".
        String source = String.valueOf(arguments == null ? null : arguments.getString("params_source"));
        String senderUid = String.valueOf(this.fragment.getSenderUid());
        String receiverUid = String.valueOf(this.fragment.getReceiverId());
        String serviceId = String.valueOf(mineServiceItemEntity == null ? null : Integer.valueOf(mineServiceItemEntity.getId()));
        String serviceTitle = String.valueOf(mineServiceItemEntity == null ? null : mineServiceItemEntity.getName());
        Pair[] pairs = new Pair[5];
        pairs[0] = new Pair("source", source);
        pairs[1] = new Pair("send_uid", senderUid);
        pairs[2] = new Pair("receive_uid", receiverUid);
        pairs[3] = new Pair("service_id", serviceId);
        pairs[4] = new Pair("service_title", serviceTitle);
        HashMap params = kotlin.collections.MapsKt.hashMapOf(pairs);
        String type;
        switch (view.getId()) {
            case R.id.sendPriceTv:
                // Service type 0 takes the edit path. Any other type takes the choose path below,
                // which returns on its own and never sends the shared click event.
                if (this.fragment.getServiceType() == 0) {
                    if (mineServiceItemEntity != null) {
                        Button button = CollectionsKt.firstOrNull(mineServiceItemEntity.getButtons());
                        String schema = null;
                        if (button != null) {
                            String buttonSchema = button.getSchema();
                            if (buttonSchema != null) {
                                String param = String.valueOf(this.fragment.getReceiverId());
                                // Every "%d" in the first button's schema is replaced by the
                                // receiver id, case-sensitively: with receiver 42, "a?uid=%d"
                                // becomes "a?uid=42". A missing button or schema leaves schema
                                // null.
                                schema = StringsKt.replace(buttonSchema, "%d", param, false);
                            }
                        }
                        LogUtils.dTag("ProductViewModel", Intrinsics.stringPlus("改价发送scheme=", schema));
                        // The schema is URL-encoded into the url query parameter of an H5 route
                        // with the header hidden. The page opens only for a non-empty schema, yet
                        // "edit" is reported either way.
                        String h5Uri = Intrinsics.stringPlus("zcoolcommunity://H5?hideHeader=true&url=", EncodeUtils.urlEncode(schema));
                        if (!(schema == null || schema.length() == 0)) {
                            ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion, view.getContext(), h5Uri, false, null, false, false, false, false, false, false, null, 1022);
                        }
                    }
                    type = "edit";
                    break;
                }
                Context context = view.getContext();
                // A null context, a context that isContextAlive rejects, or an empty zcUid ends
                // the tap with no tracking and no dismissal.
                if (context == null || !AppUtils3.isContextAlive(context) || TextUtils.isEmpty(this.fragment.getZcUid())) {
                    return;
                }
                Integer id = mineServiceItemEntity == null ? null : Integer.valueOf(mineServiceItemEntity.getId());
                if (id == null) {
                    return;
                }
                int itemId = id.intValue();
                // Launching and the selection callback run only for an AppCompatActivity context.
                // The choose event and dismissal below still run for any other live context.
                if (context instanceof AppCompatActivity) {
                    ModuleIMUIApi imuiApi = ImuiApiProvider.getImuiApi();
                    String zcUid = this.fragment.getZcUid();
                    String receiverId = String.valueOf(this.fragment.getReceiverId());
                    imuiApi.launchZallaDor((Activity) context, receiverId, zcUid, String.valueOf(itemId), "");
                    this.fragment.selectionCallback.invoke(String.valueOf(itemId));
                }
                Pair[] choosePairs = new Pair[2];
                choosePairs[0] = new Pair("target_uid", String.valueOf(this.fragment.getReceiverId()));
                // The entity is non-null here, because the id checked above was taken from it.
                choosePairs[1] = new Pair("card_id", String.valueOf(mineServiceItemEntity.getId()));
                // This branch reports its own event with only target_uid and card_id instead of
                // the shared parameters built above.
                ViewUtils.trackEvent("chat_page_buyer_service_choose_click", kotlin.collections.MapsKt.hashMapOf(choosePairs));
                this.fragment.dismissAllowingStateLoss();
                return;
            case R.id.sendProductTv:
                if (mineServiceItemEntity != null) {
                    // With no item, nothing is sent, but the send_service click is still reported
                    // and the dialog is still dismissed.
                    SendMediaHelper.INSTANCE.sendProductMsg(this.fragment.getReceiverId(), mineServiceItemEntity, true);
                }
                type = "send_service";
                break;
            default:
                // Taps on any other child view are ignored, with no tracking and no dismissal.
                return;
        }
        // click_type is the only parameter that varies per branch. The shared event then fires and
        // the dialog closes.
        params.put("click_type", type);
        Intrinsics.checkNotNullParameter("chat_page_servic_choose_click", "eventId");
        Intrinsics.checkNotNullParameter(params, "params");
        ViewUtils.trackEvent("chat_page_servic_choose_click", params);
        this.fragment.dismissAllowingStateLoss();
    }
}
