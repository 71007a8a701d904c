package com.lv.imanara.core.module.data;

import org.json.JSONObject;

/**
 * One tab of the bottom tab bar, as one object of the module-setting file's tab list: the window
 * id of the tab's base screen and the tab's place in the bar.
 */
public class TabBarItemData {
    private final String baseWindowId;
    private final int order;

    public TabBarItemData(JSONObject data) {
        this.baseWindowId = data.optString("base_window_id");
        this.order = data.optInt("order");
    }

    public String getBaseWindowId() {
        return baseWindowId;
    }

    public int getOrder() {
        return order;
    }
}
