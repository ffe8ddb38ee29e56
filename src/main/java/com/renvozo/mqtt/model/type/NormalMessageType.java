package com.renvozo.mqtt.model.type;

/**
 * Codes are set explicitly and currently equal declaration order, from Text 0 to SpecialImage 9.
 */
public enum NormalMessageType {
    //文本消息
    Text(0),
    //图片类型
    Picture(1),
    //语音类型
    Audio(2),
    //视频类型
    Video(3),
    //表情
    Emoticon(4),
    //卡片类型
    Card(5),
    //通知类型
    Notice(6),
    //命令类型
    Command(7),
    //文件信息
    File(8),
    // 特殊图片类型
    SpecialImage(9);

    public int type;

    NormalMessageType(int type) {
        this.type = type;
    }
}
