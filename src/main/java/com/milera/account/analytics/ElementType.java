package com.milera.account.analytics;

/**
 * Click targets for analytics. The string value, not the constant name, identifies each element,
 * so changing a string splits existing reports.
 */
public enum ElementType {
	//*******************Login********************************
	FORGET_PASSWORD("forget_password"),//忘记密码
	LOGIN("login"),//登录
	BACK("back"),//返回
	CLOSE("close"),//关闭(x)
	KEY_BACK("key_back"),//物理按键返回
	CHECK("check"),//协议勾选框
	MORE("more"),//更多
	SMS_REQUEST("sms_request"),//发送短信
	SMS_REQUEST_AGAIN("sms_request_again"),//重新发送短信
	PW_LOGIN("pw_login"),//密码登录
	BIND("bind"),//绑定手机号 发送短信
	NEXT("next"), //下一步 - 已登录验证旧手机跳转到设置新手机
	CANCEL("cancel"), //取消绑定手机
	LOGIN_WECHAT("wechat"), //微信登陆
	;
    private final String value;

    ElementType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
