/*
 * Generic contract for one crash record: a UUID, a crash type, a replaceable string extras map, a
 * boolean check over any number of OccurTime values, and a data setter.
 */
package app.crash.callback;

import app.crash.bean.OccurTime;

import com.renvozo.library.appcia.crash.bean.CrashTypeEnum;

import java.util.Map;
import java.util.UUID;

@SuppressWarnings("unused")
public interface CrashRecord<T, V> {

    UUID getUuid();

    CrashTypeEnum getCrashType();

    Map<String, String> getExtras();

    void setExtras(Map<String, String> extras);

    boolean checkOccurTimes(OccurTime... occurTimes);

    void setData(T data);
}
