/*
 * Contract for the input panel that KeyboardStateManager drives: it adds show and hide calls to
 * PanelView's height and reset, plus setters for a state listener and three animation callbacks.
 */
package app.chat.input;

import app.chat.input.anim.InputStateListener;
import app.chat.input.anim.PanelView;

import com.im.imui.input.base.PanelTypeEnum;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * 输入面板接口
 */
public interface InputPanel extends PanelView {
    /**
     * KeyboardStateHandler calls this when the keyboard appears, and calls showPanel when the
     * keyboard hides.
     */
    void hidePanel();

    void setOnInputStateChangedListener(InputStateListener inputStateListener);

    void setOnLayoutAnimatorHandleListener(Function4<? super PanelTypeEnum, ? super PanelTypeEnum, ? super Float, ? super Float, Unit> listener);

    void setOnPanelAnimatorHandleListener(Function4<? super PanelTypeEnum, ? super PanelTypeEnum, ? super Float, ? super Float, Unit> listener);

    void setOnRvAnimatorHandleListener(Function4<? super PanelTypeEnum, ? super PanelTypeEnum, ? super Float, ? super Float, Unit> listener);

    void showPanel();
}
