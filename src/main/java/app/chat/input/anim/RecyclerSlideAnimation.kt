/*
 * Slides the recycler view's translationY from fromValue to toValue over 150 ms with deceleration.
 * This is shorter than the 250 ms panel animations. The animator is played only when the keyboard
 * manager reports the keyboard as shown; otherwise the set starts with nothing in it. A
 * RecyclerAnimationListener on the same manager is added before the start.
 */
package app.chat.input.anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import com.im.imui.input.base.PanelTypeEnum

/**
 * 聊天列表滑动动画
 * 
 * 处理消息列表的滑动效果
 * 
 * @param keyboardManager 键盘状态管理器
 */

class RecyclerSlideAnimation(
    private val keyboardManager: KeyboardStateManager
) : (PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit {
    
    override fun invoke(
        panelType: PanelTypeEnum,
        lastPanelType: PanelTypeEnum,
        fromValue: Float,
        toValue: Float
    ) {
        // 创建聊天列表滑动动画
        val recyclerAnim = ObjectAnimator.ofFloat(
            keyboardManager.recyclerView,
            "translationY",
            fromValue,
            toValue
        )
        
        // 配置动画集合
        AnimatorSet().apply {
            duration = 150
            interpolator = DecelerateInterpolator()
            
            if (keyboardManager.keyboardShown) {
                play(recyclerAnim)
            }
            
            // 动画结束监听
            addListener(RecyclerAnimationListener(keyboardManager))
            start()
        }
    }
}
