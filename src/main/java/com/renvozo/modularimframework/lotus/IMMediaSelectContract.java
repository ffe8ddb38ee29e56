package com.renvozo.modularimframework.lotus;

import android.app.Activity;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;
import com.renvozo.modularimframework.bean.delegates.IIMMessageBean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * uploadMedia and uploadVideo are Kotlin suspend functions seen from Java: the trailing
 * Continuation receives the completion, and the Object return is either the result or the
 * coroutine-suspended marker. Call them from a coroutine, or pass a Continuation.
 * launchMediaSelectActivity returns nothing, so no selection result comes back through this call.
 */
@LotusImpl("MODULE_IM_SELECT")
@Keep
public interface IMMediaSelectContract {

	/**
	 * 拉起 媒体选择 Activity
	 *
	 * @param activity              Activity
	 * @param requestCode           打开页面的 code
	 * @param title                 页面标题
	 * @param maxSelected           最大选择数量
	 * @param activityInflateTag    页面埋点
	 * @param showCamera			是否显示 App 相机
	 * @param onlyPhoto				只选照片
	 */
	void launchMediaSelectActivity(Activity activity,
	                               String requestCode,
	                               String title,
	                               int maxSelected,
	                               String activityInflateTag,
	                               boolean showCamera,
	                               boolean onlyPhoto);

	/**
	 * 上传媒体文件
	 *
	 * @param path                 文件路径
	 * @param fileTag              文件标签 图片/视频
	 * @param isOraginalEnough     是否支持原图模式
	 * @param messageBean          消息
	 * @param continuation         上传回调
	 */
	Object uploadMedia(String path,
	                   String fileTag,
	                   boolean isOraginalEnough,
	                   IIMMessageBean messageBean,
	                   Continuation<? super Unit> continuation);

	/**
	 * 视频上传
	 *
	 * @param videoPath    视频路径
	 * @param coverPath    视频封面
	 * @param message      视频消息 (IMMessageBean)
	 * @param continuation 协程返回
	 */
	Object uploadVideo(String videoPath, String coverPath, IIMMessageBean message, Continuation<? super Unit> continuation);
}
