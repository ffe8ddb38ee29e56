package com.renvozo.puff.interceptor;

import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;
import com.renvozo.puff.PuffOption;

import java.util.HashMap;

/**
 * A call that uploads nothing: it walks the interceptors' onHandleCommand (for example to preload
 * tokens for a module and file suffix).
 */
public class PuffCommand extends PuffBean {
    private final HashMap<String, Object> commandValues = new HashMap<>();

    public PuffCommand(String module, String fileName, PuffFileType fileType, PuffOption option) {
        super(module, fileName, fileType, option);
    }

    public void putCommandValue(String key, Object value) {
        commandValues.put(key, value);
        // The token request reads the access token from the option's extras.
        getPuffOption().putExtra(key, value);
    }

    public Object getCommandValue(String key) {
        return commandValues.get(key);
    }
}
