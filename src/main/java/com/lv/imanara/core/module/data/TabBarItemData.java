package com.lv.imanara.core.module.data;

import org.json.JSONObject;

/**
 * One tab of the bottom tab bar, as one object of the module-setting file's tab list: the window
 * id of the tab's base screen, its place in the bar, its label and the Logic command that a tap
 * runs.
 */
public class TabBarItemData {
    private final String baseWindowId;
    private final int order;
    private final String title;
    private final String command;

    public TabBarItemData(JSONObject data) {
        this.baseWindowId = data.optString("base_window_id");
        this.order = data.optInt("order");
        this.title = data.optString("title");
        this.command = data.optString("command");
    }

    public String getBaseWindowId() {
        return baseWindowId;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getCommand() {
        return command;
    }
}
