/*
 * Builds a request's parameter map by reflection: each public field that carries the Submit
 * annotation is read as a String and stored under its field name. The shared app and device
 * parameters from CommonParamsUtils are then added on top.
 */
package com.renvozo.pay.internal.network.request.base;

import android.util.Log;

import app.outline.StringFormatter;
import app.pay.CommonUtils;
import mtpay.util.PayLog;

import com.renvozo.pay.internal.network.annotation.Submit;
import com.renvozo.pay.internal.network.request.params.CommonParamsUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class BaseRequest {

    public HashMap<String, String> generateParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            //反射获取所有成员变量
            Field[] fields = this.getClass().getFields();

            // getFields returns only public fields, declared or inherited, so an annotated
            // non-public field is never submitted.
            for (Field field : fields) {
                PayLog.debug("[BillingManager] fields:" + field.getName());
                boolean issign = field.isAnnotationPresent(Submit.class);
                if (issign) {

                    // A null field value is stored as null. A non-String value fails the cast and
                    // ends in the catch below.
                    params.put(field.getName(), (String) field.get(this));
                }
            }
        } catch (Exception e) {
            StringBuilder ss = StringFormatter.builder("[BillingManager]  error occured:");
            ss.append(params.size());
            String s = ss.toString();
            if (PayLog.enabled) {
                Log.e("MTPaySDK", s, e);
            }
            PayLog.warn(Log.getStackTraceString(e));
            // On any failure the fields gathered so far are returned without the common
            // parameters.
            return params;
        }
        PayLog.debug(StringFormatter.builder("[BillingManager] before addCommonParams: size():").append(params.size()).toString());
        // Runs after the fields are read, so a non-empty common value replaces a submitted field
        // of the same name.
        CommonParamsUtils.addCommonParams(CommonUtils.appContext, params);
        return params;
    }
}
