/*
 * Captures the type List of MobileCodeBean so Gson can build a typed list at runtime.
 */
package com.milera.account.activity;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class MobileCodeListType extends TypeToken<List<? extends AccountMobileCodeActivity.MobileCodeBean>> {

}
