/*
 * Animates a panel switch in one 250 ms decelerating set. The input panel and the more panel
 * follow fromValue to toValue directly. The recycler view joins only when the keyboard is shown,
 * and it uses a fixed offset taken from KeyboardStateManager.panelMode. The choice of more panel
 * animator by panelType ordinal follows the same branches as InputPanelSlideAnimation. A
 * PanelAnimationListener on the keyboard manager is added before the set starts.
 */
package app.chat.input.anim

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.animation.DecelerateInterpolator
import com.im.imui.input.base.PanelTypeEnum

/**
 * 面板切换动画
 * 
 * 负责键盘弹起、面板切换时的动画效果
 * 
 * @param keyboardManager 键盘状态管理器
 */

class PanelSwitchAnimation(
    private val keyboardManager: KeyboardStateManager
) : (PanelTypeEnum, PanelTypeEnum, Float, Float) -> Unit {
    
    override fun invoke(
        panelType: PanelTypeEnum,
        lastPanelType: PanelTypeEnum,
        fromValue: Float,
        toValue: Float
    ) {
        // 调整高度偏移量
        val rvFromValue = if (fromValue != 0f) -KeyboardStateManager.panelMode.toFloat() else fromValue
        val rvToValue = if (toValue != 0f) -KeyboardStateManager.panelMode.toFloat() else toValue
        
        // 创建动画对象
        val recyclerAnim = ObjectAnimator.ofFloat(
            keyboardManager.recyclerView,
            "translationY",
            rvFromValue,
            rvToValue
        )
        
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
        
        // 组合动画集合
        AnimatorSet().apply {
            duration = 250
            interpolator = DecelerateInterpolator()
            
            // keyboardShown is read once, when the set is built. If it is false, recyclerAnim is
            // created but never played, so the list keeps its current position.
            val keyboardShown = keyboardManager.keyboardShown
            if (morePanelAnim == null) {
                if (keyboardShown) {
                    play(inputPanelAnim).with(recyclerAnim)
                } else {
                    play(inputPanelAnim)
                }
            } else {
                (if (keyboardShown) play(inputPanelAnim).with(recyclerAnim) else play(inputPanelAnim))
                    .with(morePanelAnim)
            }
            
            // 动画结束监听
            addListener(PanelAnimationListener(keyboardManager))
            start()
        }
    }
}
