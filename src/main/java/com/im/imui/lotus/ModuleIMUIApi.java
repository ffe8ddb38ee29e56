package com.im.imui.lotus;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.im.imui.ui.bean.IMConversionUnreadResp;
import com.im.imui.ui.bean.MediaBean;
import com.im.imui.ui.bean.OldOrderBean;
import com.im.imui.ui.bean.OrderBean;
import com.im.imui.ui.db.IMConversationBean;
import com.im.imui.ui.db.IMUserBean;
import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.modularimframework.bean.UserBean;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
@LotusImpl("MODULE_IMUI")
public interface ModuleIMUIApi {
    String getAccessToken();

    /**
     * 获取用户登录信息
     */
    UserBean getLoginUserBean();

    /**
     * 获取当前用户ID
     */
    String getLoginUserId();

    /**
     * 用户是否登录
     */
    boolean isLogin();

    UserBean queryUserBean(long userId);

    /**
     * 打开系统消息
     */
    void goSystemMsg(Context context);

    /**
     * 设置个人信息
     */
    void launchSettings(Context context);

    /**
     * 统计用户异常
     */
    void uploadException(Throwable throwable);

    /**
     * 跳转我的粉丝界面
     */
    void goFansActivity(Context context);

    /**
     * 跳转我的互动界面
     */
    void goInteractiveMsg(Context context);

    /**
     * 跳转我的系统消息
     */
    void goBulletin(Context context);

    /**
     * 获取未读消息数量
     *
     * @return 未读数量
     */
    Integer getUnreadMsgCount();

    /**
     * 注册未读消息收听
     *
     * @param update      更新未读消息数
     */
    void updateUnreadNum(Function5<? super Integer, ? super Integer, ? super Integer, ? super String, ? super String, Unit> update);

    /**
     * 消息未读数改变时的观察
     */
    void unReadObserve(LifecycleOwner owner, Function0<Unit> unReadUpdate);

    /**
     * 请求未读消息数目
     */
    void requestUnreadCount();

    /**
     * 跳转到个人私聊界面
     */
    void startPrivateChat(Context context, int from, UserBean userBean, String schemeGid);

    /**
     * 跳转到用户个人主页
     *
     * @param userId   用户
     */
    void startUserMainActivity(Context activity, String passerby, long userId);

    String getVersionName();

    /**
     * 是否是测试服
     */
    boolean isTestServer();

    int getHostType();

    void report(FragmentManager fragmentManager, Long oid);

    void updateReplyInfo(long oid, String content);

    String getGid();

    Integer getProductList(String pageMark, int hashCode) throws IOException;

    void deleteBanner(String nssp) throws IOException;

    boolean generateBanner(String nssp, String bannerMd5) throws IOException;

    void checkLogin(FragmentActivity act, Function0<Unit> sucBlock, Function0<Unit> failedBlock, Function0<Unit> finalBlock);

    void startAccountActivity(Activity act, int ignoredRequestCode);

    /**
     * 图片标注
     *
     * @param activity      act
     * @param userId        用户ID
     * @param imageResource 图片
     */
    void pictureAnnotations(Activity activity, String userId, String imageResource);

    /**
     * @param roomId      主题（包含直播间，视频房）
     * @param imageView   ImageView控件
     * @param loadSuccess 加载成功
     */
    void displaceChatUrl(String roomId, ImageView imageView, Function1<? super String, Unit> loadSuccess);

    void pageStart(String pageName);

    void pageEnd(String pageName);

    Object cleanMessage(int ignored, Continuation<? super Pair<String, Integer>> cont);

    Object cleanConversation(String from, Continuation<? super Unit> cont);

    void cleanNotification(Context context);

    Object getProcessOrders(String from, Continuation<? super List<OrderBean>> cont);

    Object getMerchantProducts(Map<String, String> map, Continuation<? super Pair<String, String>> cont);

    void gotoPay(FragmentActivity fragmentActivity, String type, String orderNo, String valueOf, String tradeNo, String device, String s, Function1<? super Integer, Unit> function1);

    void showMyContentDialogFragment(FragmentManager fragmentManager, String string, String string1, String from, Function1<? super String, Unit> o);

    void showProductDialogFragment(FragmentManager fragmentManager, int type, String string, String string1, String from, Function1<? super String, Unit> o);

    /*
     * 获取公聊/互动未读数
     */
    Object getConversionUnread(Map<String, String> param, Continuation<? super IMConversionUnreadResp> cont);

    Object findConversation(String param, Continuation<? super IMConversationBean> cont);

    void clickEvent(String param, HashMap<String, Object> map);

    void exposeEvent(String param, HashMap<String, Object> map);

    void processScheme(Context context, String param, boolean ignored, boolean ignored1, boolean ignored2, boolean ignored3, boolean ignored4, boolean ignored5, HashMap<String, String> referralMap);

    void requestPermissionsResult(int IM_PRIVATE_CHAT, String[] sNeedAuthArray, int[] grantResults);


    void launchZallaDor(Activity activity, String requestCode, String jsonString, String from, String mediaListString);

    void launchMediaViewer(
            Context context,
            List<MediaBean> mediaList,
            Map<String, String> map,
            int currentIndex,
            boolean showRate);

    void selectMedia(
            Activity activity,
            String requestCode,
            String selectItems,
            int maxSelectCount,
            String UserId,
            boolean isPrivateChat,
            boolean mustSelectMaxCount
    );

    Object setReplyMessage(
            String dialogId,
            int messageId,
            String content,
            int messageType,
            Continuation<? super Boolean> cont
    );

    Object fillPrivateChatConversation(
            String dialogId,
            Function2<? super List<UserBean>, ? super Continuation<? super Unit>, ?> function2,
            Continuation<? super Unit> cont
    );

    Object getUserInfo(
            String dialogId,
            Function2<? super IMUserBean, ? super Continuation<? super Unit>, ?> function2,
            Continuation<? super Unit> cont
    );

    void showConfirmDialog(
            Context from,
            int ConfirmDialog,
            String confirmDialogFragmentjson,
            String obj1,
            Function1<? super com.im.imui.ui.bean.OldOrderBean, Unit> function1
    );

    void onPageCreate(AppCompatActivity activity);

    void onPageDestroy(AppCompatActivity activity);

    Object forceInsert2db(String json, Function0<Unit> updateMessageList, Continuation<? super Unit> cont);

    Object insert2db(IIMMessageBean json, boolean update, Continuation<? super Unit> cont);

    Object update2db(IIMMessageBean json, Continuation<? super Unit> cont);

    Object insetConversation(IMConversationBean imuiProxy, Continuation<? super Unit> cont);

    Object fixStrangerConversation(String dialogId, Continuation<? super Unit> cont);
}
