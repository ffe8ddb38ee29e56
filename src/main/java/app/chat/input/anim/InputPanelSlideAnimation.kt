/*
 * Slides the input panel's translationY from fromValue to toValue over 250 ms with deceleration.
 * Depending on the ordinal of panelType, it also moves the more panel. Ordinals 0 and 1 reset the
 * more panel and animate the input panel alone. Ordinal 2 moves the more panel by the same values.
 * A PanelAnimationEndListener built from the same keyboard manager is added before the set starts.
 */
package app.chat.input.anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import com.im.imui.input.base.PanelTypeEnum

/**
 * 输入面板滑动动画
 * 
 * 负责输入面板及扩展面板的滑动效果
 * 
 * @param keyboardManager 键盘状态管理器
 */

class InputPanelSlideAnimation(
    private val keyboardManager: KeyboardStateManager
) : (PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit {
    
    override fun invoke(
        panelType: PanelTypeEnum,
        lastPanelType: PanelTypeEnum,
        fromValue: Float,
        toValue: Float
    ) {
        // 创建输入面板动画
        val inputPanelAnim = ObjectAnimator.ofFloat(
            keyboardManager.inputPanel,
            "translationY",
            fromValue,
            toValue
        )
        
        // 根据面板类型序号选择更多面板动画
        val morePanelAnim = when (panelType.ordinal) {
            0, 1 -> {
                keyboardManager.morePanel?.reset()
                null
            }
            // Both animators get identical values, so the two views move as one. For example, 0 to
            // -600 lifts the input panel and the more panel by 600 px together.
            2 -> {
                ObjectAnimator.ofFloat(
                    keyboardManager.morePanel,
                    "translationY",
                    fromValue,
                    toValue
                )
            }
            3 -> {
                keyboardManager.morePanel?.reset()
                ObjectAnimator.ofFloat(
                    null,
                    "translationY",
                    fromValue,
                    toValue
                )
            }
            else -> null
        }
        
        // 配置动画集合
        AnimatorSet().apply {
            duration = 250
            interpolator = DecelerateInterpolator()

            // 根据面板类型组合动画
            when (morePanelAnim) {
                // with() starts both animators at the same moment. When morePanelAnim is null,
                // only the input panel moves.
                null -> play(inputPanelAnim)
                else -> play(inputPanelAnim).with(morePanelAnim)
            }
            
            // 动画结束监听
            addListener(PanelAnimationEndListener(keyboardManager))
            start()
        }
    }
}
