/*
 * Holds one JSON object in memory, loaded from a FileStorage and written back to it. initialize
 * loads the file once and registers this object as an idle handler. The put methods change the
 * object and set dirty, and queueIdle saves only when dirty is set. The file may hold plain JSON
 * or Base64 text of AES-ECB ciphertext made with this object's key text; save always writes the
 * encrypted form.
 */
package app.storage2;

import android.os.MessageQueue;
import android.util.Base64;

import app.base.ImmediateTaskQueue;
import app.base.Initializable;
import app.crypto.AesCipher2;
import app.log2.Logger2;
import app.misc.util.HexUtils;
import app.misc.util.JsonData;
import app.misc.util.JsonWrapper;

import device.oaid.FileStorage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public abstract class JsonStorage implements PreferenceEditor, Initializable, MessageQueue.IdleHandler {
    public FileStorage file;
    public String key; // 密钥
    public boolean dirty = false; // 是否有改变
    public JsonData jsonObject;

    public JsonStorage(FileStorage storage) {
        file = storage;
        StringBuilder builder = new StringBuilder(32);
        for (int i = 0; i < 2; i++) {
            builder.append("JsonStorage");
        }
        // load and save both turn this text into the AES key, so changing it makes files written
        // earlier unreadable.
        key = builder.append("JsonStorag").toString();
    }

    /**
     * Every put requires initialize to have run first, because jsonObject stays null until load
     * sets it.
     */
    @Override
    public synchronized PreferenceEditor putString(String key, String value) {
        ((JsonWrapper) jsonObject).putString(key, value);
        dirty = true;
        return this;
    }

    @Override
    public synchronized PreferenceEditor putBoolean(String key, boolean value) {
        ((JsonWrapper) jsonObject).putBoolean(key, value);
        dirty = true;
        return this;
    }

    @Override
    public synchronized PreferenceEditor putInt(String key, int value) {
        ((JsonWrapper) jsonObject).putInt(key, value);
        dirty = true;
        return this;
    }

    @Override
    public synchronized PreferenceEditor putLong(String key, long value) {
        ((JsonWrapper) jsonObject).putLong(key, value);
        dirty = true;
        return this;
    }

    @Override
    public void initialize() {
        // The check and the load run under the lock, so concurrent callers read the file only
        // once.
        synchronized (this) {
            if (isInitialized()) {
                Logger2.info("JsonStorage", "already init now!");
                return;
            }
            load();
            ImmediateTaskQueue.DEFAULT.addIdleHandler2(this);
        }
    }

    @Override
    public boolean isInitialized() {
        return jsonObject != null;
    }

    /**
     * Several failures end the same way: no text, a read IOException, bad Base64, failed
     * decryption or bad JSON. In each case jsonObject is null, the finally block substitutes an
     * empty object, and the storage still counts as initialized.
     */
    public void load() {
        JSONObject jsonObject = null;
        try {
            String text = file.read();
            if (text != null) {
                try {
                    // Text that starts with '{' is parsed as plain JSON; anything else is treated
                    // as encrypted.
                    if (text.startsWith("{")) {
                        jsonObject = new JSONObject(text);
                    } else {
                        byte[] encrypted = Base64.decode(text, 0);
                        byte[] keyBytes = HexUtils.hexToBytes(key);
                        byte[] decrypted;
                        try {
                            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
                            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                            cipher.init(Cipher.DECRYPT_MODE, keySpec);
                            decrypted = cipher.doFinal(encrypted);
                        } catch (Throwable e) {
                            Logger2.error("AES", "", e);
                            decrypted = null;
                        }
                        // If decryption failed, decrypted is null and this line throws, and the
                        // outer catch leaves jsonObject null so that an empty object is used.
                        jsonObject = new JSONObject(new String(decrypted, StandardCharsets.UTF_8));
                    }
                } catch (Throwable ignored) {
                    Logger2.debug("JsonStorage", "Failed init json:" + file.getPath());
                }
            }
            Logger2.info("JsonStorage", "Successful load json:" + file.getPath());
        } catch (IOException e) {
            Logger2.error("JsonStorage", "Failed read json file:" + file.getPath());
        } finally {
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
        }
        // The wrapper is published under the lock, so synchronized puts and saves see the loaded
        // object.
        synchronized (this) {
            this.jsonObject = new JsonWrapper(jsonObject);
        }
    }

    public synchronized void save() {
        ((JsonWrapper) jsonObject).putLong("PREFS_VERSION", 1 + ((JsonWrapper) jsonObject).getLong("PREFS_VERSION", 0L));
        String json = ((JsonWrapper) jsonObject).getJson().toString();
        // 只记录长度，不把解密后的内容写进日志
        Logger2.info("JsonStorage", "value length ->" + json.length());
        try {
            file.write(Base64.encodeToString(AesCipher2.encryptEcb(HexUtils.hexToBytes(key), json.getBytes(StandardCharsets.UTF_8)), 0));
            // dirty is cleared only after a successful write, so a failed save is tried again on
            // the next idle pass.
            dirty = false;
            Logger2.debug("JsonStorage", "Successful save json:" + file.getPath());
        } catch (Throwable ignored) {
            Logger2.error("JsonStorage", "Failed save json:" + file.getPath());
        }
    }

    @Override
    public boolean queueIdle() {
        // Both paths return true, which keeps this handler registered so that it checks again each
        // time the queue goes idle.
        if (!dirty) {
            return true;
        }
        save();
        return true;
    }
}
