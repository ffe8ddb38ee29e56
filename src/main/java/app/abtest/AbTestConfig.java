package app.abtest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.log.TeemoLog;
import org.json.JSONArray;
import org.json.JSONObject;

public class AbTestConfig extends AbTestCache
{
    /**
     * Merge the codes from the given configuration that we don't already have
     * @param config
     */
    public synchronized void mergeCodes(PredefinedData config) {
        try {
            List<AbCode> mine;
            if (this.codes != null) {
                mine = new ArrayList<AbCode>(Arrays.asList(this.codes));
            }
            else mine = new ArrayList<AbCode>(8);

            if (config.items != null && config.items.length > 0) {
                for (int i = 0; i < config.items.length; i++) {
                    boolean needsAdded = true;
                    if (this.codes != null) {
                        for (AbCode abCode : this.codes) {
                            if (abCode.code == config.items[i].code) {
                                needsAdded = false;
                                break;
                            }
                        }
                    }
                    if (needsAdded) {
                        mine.add(config.items[i]);
                    }
                }

                this.codes = mine.toArray(new AbCode[mine.size()]);
            }
        }
        catch (Exception ex) {
            TeemoLog.error("", ex.toString());
        }

        dirty = true;
    }

    /**
     * Copy the codes from the given configuration into our configuration.  If
     * the configuration has any codes, they replace the codes that we have
     * @param config
     */
    public synchronized void copyCodes(PredefinedData config) {
        if (config.items != null && config.items.length > 0) {
            this.codes = new AbCode[config.items.length];

            for (int i = 0; i < this.codes.length; i++) {
                this.codes[i] = new AbCode(config.items[i].code, config.items[i].hitCount, 
                        config.items[i].status, config.items[i].experimentType);
            }

            dirty = true;
        }
    }

    /**
     * Load the active settings from a json configuration
     * @param config A JSON object containing the active ab codes and the
     * session length in seconds
     * @param curTime The time stored as the last access time
     */
    public synchronized void loadFromJson(JSONObject config, long curTime) {
        try {
            JSONArray cfg = config.getJSONArray("ab_codes");
            int length = cfg.length();
            List<AbCode> loadedCodes = new ArrayList<AbCode>(length);

            boolean found;
            for (int i = 0; i < length; i++) {
                AbCode c = AbCode.fromJson(cfg.getJSONObject(i), false);
                if (c != null) {
                    found = false;
                    if (this.codes != null && this.codes.length != 0) {
                        for (int j = 0; j < this.codes.length; j++) {
                            if (this.codes[j].code == c.code) {
                                found = true;
                                // We have to reset the hitcount if the new
                                // variant is different
                                if (this.codes[j].variant != 0 &&
                                    this.codes[j].variant != c.variant) {
                                    this.codes[j].hitCount = 0;
                                    this.codes[j].lastRefresh = 0;
                                }

                                // update the information in the current
                                // ab code.  The hit count and refresh time
                                // are kept
                                this.codes[j].status = c.status;
                                this.codes[j].variant = c.variant;
                                this.codes[j].experimentType = c.experimentType;
                                loadedCodes.add(this.codes[j]);
                                break;
                            }
                        } // end for
                    } // end if

                    if (!found) {
                        loadedCodes.add(c);
                    }
                }
            } // end loop

            this.codes = loadedCodes.toArray(new AbCode[loadedCodes.size()]);
            this.timeout = config.optLong("session", 0) * 1000;
            this.lastAccessTime = curTime;
        }
        catch (Exception ex) {
            TeemoLog.error("", ex.toString());
        }

        dirty = true;
    }

    /**
     * Create a new empty configuration with the given timeout
     * @param timeout
     */
    public AbTestConfig(long timeout) {
        this.timeout = timeout;
    }
    
    public AbTestConfig() { }
    
    /**
     * Get the cached representation of the active codes on this configuration
     */
    @Override
    public synchronized String[] getCodeKeys() {
        if (isExpired())
            resetCache();
        
        if (dirty) {
            dirty = false;
            cachedInfo = AbTestCache.buildCacheJson(this, null);
        }
        
        return cachedInfo;
    }
    
    /**
     * Return the json representation of the active codes on this configuration.
     */
    @Override
    public synchronized String toString() {
        if (isExpired())
            resetCache();
        
        if (dirty) {
            dirty = false;
            cachedInfo = AbTestCache.buildCacheJson(this, null);
        }
        
        return cachedInfo[0];
    }
    
}
