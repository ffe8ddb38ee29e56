package com.im.imui.input.base;

/**
 * <p>
 * Description: 面板类型枚举
 */
public enum PanelTypeEnum {

    /**
     * 键盘
     */
    INPUT_METHOD,

    /**
     * 语音
     */
    VOICE,

    /**
     * 表情
     */
    EMOJI,

    /**
     * 更多
     */
    MORE,

    /**
     * none
     */
    NONE

}
