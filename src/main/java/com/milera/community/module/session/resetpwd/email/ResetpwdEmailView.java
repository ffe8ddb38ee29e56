package com.milera.community.module.session.resetpwd.email;

import com.milera.community.app.BaseView;

/**
 * 忘记密码(邮箱)
 */
public interface ResetpwdEmailView extends BaseView {
}
