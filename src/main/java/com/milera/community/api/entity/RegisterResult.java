/*
 * Registration response adding the new user id to result and message.
 */
package com.milera.community.api.entity;

public class RegisterResult extends SimpleResult {
    public long userId;
    // 返回示例：{"result":true,"msg":"注册成功","userId":66442526}
    // 返回示例：{"result":false,"msg":"验证码输入有误!"}
}
