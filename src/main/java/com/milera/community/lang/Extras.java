/*
 * String keys for passing values between screens. The generic extras use an "extra." prefix, and
 * the chat extension keys have none.
 */
package com.milera.community.lang;

public interface Extras {
    String EXTRA_OBJECT_TYPE = "extra.objectType";
    String EXTRA_OBJECT_ID = "extra.objectId";
    String EXTRA_USER_ID = "extra.userId";
    String EXTRA_USERNAME = "extra.USERNAME";
    String EXTRA_AVATAR_URL = "extra.AVATAR_URL";
    /**
     * These numbered keys are generic slots; nothing here fixes what they carry.
     */
    String EXTRA_BOOLEAN_1 = "extra.boolean1";
    String EXTRA_BOOLEAN_2 = "extra.boolean2";
    String EXTRA_INT_1 = "extra.int1";
    String EXTRA_TEXT_1 = "extra.text1";
    String EXTRA_TEXT_2 = "extra.text2";
    String EXTRA_TEXT_3 = "extra.text3";
    String EXTRA_OBJECT_1 = "extra.object1";
    String EXTRA_TARGET_ID = "extra.targetId";

    // chat ext
    String CHAT_EXT_FROM_USERID = "fromUserId";
    /**
     * Together with the key above, these name the sender and receiver identity fields in chat
     * extension data.
     */
    String CHAT_EXT_FROM_USERNAME = "fromUserName";
    String CHAT_EXT_FROM_AVATAR = "fromUserPortrait";
    String CHAT_EXT_TO_USERID = "toUserId";
    String CHAT_EXT_TO_USERNAME = "toUserName";
    String CHAT_EXT_TO_AVATAR = "toUserPortrait";

}
