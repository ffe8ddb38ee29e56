package app.abtest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import abtesting.ABTestingReceiver;
import abtesting.ABTestingRequester;
import abtesting.AbCallback;
import abtesting.AbRequestFactory;
import abtesting.BinaryJsonReader;
import analytics.log.TeemoLog;
import app.context.TeemoContext;
import app.pay.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The main process's A/B agent: keeps the device's codes (an AbTestConfig) in its preferences,
 * asks the A/B server for them (ABTestingRequester with an AbRequestFactory on the analytics
 * context's keys), answers the other processes through the event provider (AbTestingCallHandler)
 * and tells the app's listeners of each new configuration (CommonUtils.sendAbTestingCode).
 */
public class MainAbTestingAgent extends AbTestingAgent implements AbCallback {
    private static final String TAG = "ABTestingManager";
    private static final String PREFS = "teemo_ab_testing";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_LAST_REFRESH = "last_refresh";
    /** An unforced refresh waits this long after the last answer. */
    private static final long REFRESH_INTERVAL = 60 * 60 * 1000L;

    private final AbTestConfig config = new AbTestConfig();
    private Context appContext;
    private volatile long lastRefreshTime;
    private AbRequestFactory factory;

    public MainAbTestingAgent() {
    }

    @Override
    public void onEnterSubProcess(@NonNull ABTestingManager.Options options) {
        appContext = options.appContext;
        load();
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (teemoContext != null) {
            new AbTestingCallHandler().registerHandlers(teemoContext);
        }
        IntentFilter filter = new IntentFilter("com.renvozo.library.abtesting.ACTION_REQUEST_ABTESTING_CODE");
        filter.addAction("com.renvozo.library.abtesting.ACTION_GET_ABTESTING_CODE");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(new ABTestingReceiver(), filter);
        if (options.forceRefresh) {
            refreshInSubProcess(appContext, false, 1, true);
        }
    }

    @Override
    public boolean refreshInSubProcess(Context context, boolean isTouch, int accountNotSynced, boolean force) {
        if (!force && System.currentTimeMillis() - lastRefreshTime < REFRESH_INTERVAL) {
            return false;
        }
        AbRequestFactory requestFactory = factory();
        if (requestFactory == null) {
            TeemoLog.warn(TAG, "no analytics context for the A/B request");
            return false;
        }
        ABTestingRequester.requestCode(context, requestFactory, this, false);
        return true;
    }

    private synchronized AbRequestFactory factory() {
        TeemoContext teemoContext = TeemoContext.getInstance();
        if (factory == null && teemoContext != null && teemoContext.isInitialized()) {
            TeemoContext.KeyConfig keys = teemoContext.keyConfig;
            factory = new AbRequestFactory(keys.appKey, keys.abAesKey, keys.abAesVersion);
        }
        return factory;
    }

    /** The server's answer: the binary JSON of the device's codes, encrypted with the request's key and IV. */
    @Override
    public void onSuccess(@NonNull Result result) {
        if (!result.isSuccessful() || result.aesIv == null || result.bytes.length == 0) {
            TeemoLog.warn(TAG, "A/B answer " + result.code);
            return;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CommonUtils.parseHex(factory.abSdkAesKey), "AES"),
                    new IvParameterSpec(result.aesIv));
            JSONObject json = BinaryJsonReader.decode(new ByteArrayInputStream(cipher.doFinal(result.bytes)), null);
            config.loadFromJson(json, System.currentTimeMillis());
        } catch (Exception e) {
            TeemoLog.error(TAG, "bad A/B answer: " + e);
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        save();
        CommonUtils.sendAbTestingCode(appContext, getAbInfo(appContext, false, false, -1));
    }

    @Override
    public void onError(@NonNull Throwable error) {
        TeemoLog.warn(TAG, "A/B request failed: " + error);
    }

    /** [0] all codes, [1] the unpublished ones; with targetIndex 3 only the codes of experiment type 3. */
    @Override
    public String getAbInfo(Context context, boolean excludePublicCodes, boolean isTouch, int targetIndex) {
        String[] keys = config.getCodeKeys();
        int index = (targetIndex == 3 ? 2 : 0) + (excludePublicCodes ? 1 : 0);
        String info = index < keys.length ? keys[index] : null;
        return info == null ? "" : info;
    }

    @Override
    public int enterCode(Context context, int[] allCodesInOneTesting, int defaultCode, boolean dryRun) {
        int[] entered = {defaultCode};
        boolean[] flags = config.lookupCodes(allCodesInOneTesting, defaultCode, entered, dryRun);
        if (!dryRun) {
            save();
        }
        return flags[0] ? entered[0] : defaultCode;
    }

    @Override
    public boolean isInTesting(Context context, int code, boolean dryRun) {
        boolean in = config.lookupCodes(new int[]{code}, code, new int[1], dryRun)[0];
        if (!dryRun) {
            save();
        }
        return in;
    }

    @Override
    public long getLastRefreshTime(Context context) {
        return lastRefreshTime;
    }

    @Override
    public void setCodesInTesting(Context context, SparseBooleanArray codesAndIns) {
        setCodesInTestingWithType(context, codesAndIns, 3);
    }

    /** Adds the codes marked in, of the given type, and drops the codes marked out. */
    @Override
    public void setCodesInTestingWithType(Context context, SparseBooleanArray codesAndIns, int codeType) {
        if (codesAndIns == null || codesAndIns.size() == 0) {
            return;
        }
        synchronized (config) {
            List<AbCode> codes = new ArrayList<>();
            for (AbCode code : config.codes) {
                if (codesAndIns.get(code.code, true)) {
                    codes.add(code);
                }
            }
            for (int i = 0; i < codesAndIns.size(); i++) {
                boolean known = false;
                for (AbCode code : codes) {
                    known |= code.code == codesAndIns.keyAt(i);
                }
                if (codesAndIns.valueAt(i) && !known) {
                    codes.add(new AbCode(codesAndIns.keyAt(i), codeType));
                }
            }
            config.codes = codes.toArray(new AbCode[0]);
            config.dirty = true;
        }
        save();
    }

    @Override
    public void clearCodes(Context context) {
        synchronized (config) {
            config.codes = new AbCode[0];
            config.dirty = true;
        }
        save();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void load() {
        SharedPreferences prefs = prefs();
        lastRefreshTime = prefs.getLong(KEY_LAST_REFRESH, 0);
        String saved = prefs.getString(KEY_CONFIG, null);
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            JSONArray array = json.getJSONArray("ab_codes");
            List<AbCode> codes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                AbCode code = AbCode.fromJson(array.getJSONObject(i), true);
                if (code != null) {
                    codes.add(code);
                }
            }
            synchronized (config) {
                config.codes = codes.toArray(new AbCode[0]);
                config.lastAccessTime = json.optLong("last_access");
                config.timeout = json.optLong("timeout");
                config.dirty = true;
            }
        } catch (Exception e) {
            TeemoLog.error(TAG, "bad saved A/B config: " + e);
        }
    }

    private void save() {
        if (appContext != null) {
            prefs().edit().putString(KEY_CONFIG, config.toString()).putLong(KEY_LAST_REFRESH, lastRefreshTime).apply();
        }
    }
}
