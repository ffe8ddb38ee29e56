package app.abtest;

import analytics.log.TeemoLog;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Tracks a short amount of information about a particular ab code
 */
public class AbCode {
    public int code;
    public int experimentType;
    public int hitCount;
    public int status;
    public int variant= 0;
    public long lastRefresh = 0;

    /**
     * Create a new simple ab code entry with initial status 1
     */
    public AbCode() {
        this(0, 0, 1, 0);
    }


    /**
     * Create a new ab code entry with the given code and experiment type
     * @param code The identifier for this ab code
     * @param type The experiment type
     */
    public AbCode(int code, int type) {
        this(code, 0, 1, type);
    }


    /**
     * Create a new simple ab code entry with the given initial status
     * @param code The identifier for this ab code
     * @param hitCount The total number of times that this ab code has been used
     * @param status The initial status for the code
     * @param type The experiment type
     */
    public AbCode(int code, int hitCount, int status, int type) {
        this.code = code;
        this.hitCount = hitCount;
        this.status = status;
        this.experimentType= type;
    }


    /**
     * Write the information about this ab test code to the given writer
     * @param writer The writer that wants the ab code information
     */
    public void writeJson(JSONStringer writer) {
        try {
            writer.object()
                .key("code").value(this.code)
                .key("").value(this.variant)
                .key("count").value(this.hitCount)
                .key("").value(this.experimentType)
                .key("status").value(this.status)
                .key("").value(this.lastRefresh)
                .endObject();
        }
        catch (JSONException ex) {
            TeemoLog.error("", "" + ex);
        }
    }


    /**
     * Determine if the ab code needs a refresh.  This occurs when more than
     * an hour has passed since the last refresh or the hour of the day has
     * changed
     * @return True if the ab code should refresh its status
     */
    public boolean needsRefresh() {
        //get the time now in milliseconds
        long now = System.currentTimeMillis();
        //get the number of milliseconds per hour
        long oneHour = 1000 * 60 * 60;

        //see if more than an hour has passed and if so we need to refresh status
        if (Math.abs(now - this.lastRefresh) > oneHour) {
            //store the most recent refresh time
            this.lastRefresh = now;
            //indicate that a refresh is needed
            return true;
        }

        //check to see if the hour of the day changed since the last refresh.
        //if it did, update status now!
        if ((now % (oneHour*24) / oneHour) != (this.lastRefresh % (oneHour*24) / oneHour)) {
            //store the most recent refresh time
            this.lastRefresh = now;
            //indicate that a refresh is needed
            return true;
        }

        //no status refresh is needed
        return false;
    }


    /**
     * Consume an entry by increasing the hit count for the ab code
     */
    public void incrementHits() {
        this.hitCount++;
    }


    /**
     * Determine if this hit of the ab code is to be told again: its status is due for a refresh
     * @return True if the ab code needs a status refresh (needsRefresh)
     */
    public boolean isMarked() {
        return needsRefresh();
    }

    /**
     * Determine if the ab code is locked (status 5)
     * @return True if the ab code is locked
     */
    public boolean isLocked() {
        return (this.status == 5);
    }

    /**
     * Load the ab code information from the given json representation
     * @param json The json data that represents the ab test settings
     * @param isFull True if the json contains the full ab code information
     * @return A new ab code, null, if the settings could not be loaded
     */
    public static AbCode fromJson(JSONObject json, boolean isFull) {
        AbCode code = null;

        try {
            code = new AbCode(0, 0, 1, 0);
            code.status = json.optInt("status", 1);
            code.variant = json.optInt("", 0);
            if (isFull) {
                code.code = json.getInt("code");
                code.hitCount= json.optInt("count", 0);
                code.lastRefresh = json.optLong("", 0);
                code.experimentType= json.optInt("", 0);
                if (code.experimentType!= 0) {
                    return code;
                }
                code.experimentType= json.optInt("experiment_type", 0);
            }
            else {
                code.code = json.getInt("ab_code");
                code.hitCount = json.optInt("hit_count", 0);
                code.experimentType= json.optInt("", 0);
            }
        }
        catch (Exception ex) {
            TeemoLog.warnFormat("", "", ex);
            code = null;
        }

        return code;
    }
}
