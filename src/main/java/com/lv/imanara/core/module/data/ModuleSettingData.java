package com.lv.imanara.core.module.data;

import org.json.JSONObject;

/**
 * The settings of one module, as one object of the module-setting file. A key that is absent reads
 * as null (getString) or false (getBoolean).
 */
public class ModuleSettingData {
    private final JSONObject data;

    public ModuleSettingData(JSONObject data) {
        this.data = data;
    }

    public String getString(String key) {
        return data.has(key) && !data.isNull(key) ? data.optString(key) : null;
    }

    /**
     * True for a JSON true or the text "true" (any case).
     */
    public boolean getBoolean(String key) {
        return data.optBoolean(key, false);
    }

    /**
     * Whether the module is switched on, from its "use" key.
     */
    public boolean getUse() {
        return getBoolean("use");
    }
}
