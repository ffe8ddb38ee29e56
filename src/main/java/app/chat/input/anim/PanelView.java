/*
 * Height and reset operations shared by the input and more panels.
 */
package app.chat.input.anim;

/**
 * 面板视图接口
 */
public interface PanelView {
    int getPanelHeight();

    void reset();
}
