/*
 * Captures List<? extends UserBean> for UserListConverter's Gson parsing.
 */
package app.im.db.converter;

import com.renvozo.modularimframework.bean.UserBean;

import java.util.List;

public final class UserListTypeToken extends com.google.gson.reflect.TypeToken<List<? extends UserBean>> {
}
