/*
 * Gives beans a toString that lists the fields declared on the runtime class as name:value pairs,
 * read by reflection.
 */
package com.renvozo.mqtt.http.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.renvozo.mqtt.log.IMLog;

import java.lang.reflect.Field;

/**
 * Description: 对象转化Base
 */
@Keep
public abstract class IMBaseBean {

    @NonNull
    @Override
    public String toString() {
        // getDeclaredFields covers only the concrete subclass, so fields inherited from parent
        // classes are left out; each pair ends with a comma, e.g. "a:1,b:null,".
        Field[] fields = getClass().getDeclaredFields();
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                stringBuilder.append(field.getName()).append(":").append(field.get(this)).append(",");
            }
        } catch (IllegalAccessException e) {
            if (IMLog.enabled) {
                IMLog.logDebug("获取bean的值出错！" + IMLog.getStackTraceString(e));
            }
        }
        return stringBuilder.toString();
    }
}
