/*
 * Immutable set of options for an in-app web browser screen, assembled through the nested Builder.
 * The outer constructor is private, so every instance comes from Builder.create, which copies the
 * builder's current seven values into final fields. The getters then only read those values back.
 * Builder setters return the builder itself so calls can be chained, and any value never set stays
 * at Java's default of null or false.
 */
package com.lv.imanara.core.module.data;

import com.lv.imanara.core.base.util.LogUtil;

public class InternalWebBrowserSetting {
    private final String title;
    private final boolean upButtonEnable;
    private final boolean appendCID;
    private final boolean appendImanaraID;
    private final String windowID;
    private final boolean checkKeyIsNeeded;
    private final String accessToken;

    /**
     * Takes the seven values in the same order as Builder.create passes them. Several are adjacent
     * booleans, so a reordering here must be matched there or flags would silently swap.
     */
    private InternalWebBrowserSetting(String title,
                                     boolean upButtonEnable,
                                     boolean appendCID,
                                     boolean appendImanaraID,
                                     String windowID,
                                     boolean checkKeyIsNeeded,
                                     String accessToken) {
        // Only title, both append flags and windowID are logged at debug level; upButtonEnable,
        // checkKeyIsNeeded and accessToken are stored without being logged.
        LogUtil.d("InternalWebBrowserSetting title:" + title);
        LogUtil.d("InternalWebBrowserSetting appendCID:" + appendCID);
        LogUtil.d("InternalWebBrowserSetting appendImanaraID:" + appendImanaraID);
        LogUtil.d("InternalWebBrowserSetting windowID:" + windowID);

        this.title = title;
        this.upButtonEnable = upButtonEnable;
        this.appendCID = appendCID;
        this.appendImanaraID = appendImanaraID;
        this.windowID = windowID;
        this.checkKeyIsNeeded = checkKeyIsNeeded;
        this.accessToken = accessToken;
    }

    public String getTitle() {
        return title;
    }

    public boolean isUpButtonEnable() {
        return upButtonEnable;
    }

    public boolean isAppendCID() {
        return appendCID;
    }

    public boolean isAppendImanaraID() {
        return appendImanaraID;
    }

    public String getWindowID() {
        return windowID;
    }

    public boolean getCheckKeyIsNeeded() {
        return checkKeyIsNeeded;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Holds pending values apart from the built object, so one builder can be changed after create
     * and create called again to get a second instance. Earlier instances keep the values they
     * were created with, since their fields are final.
     */
    public static class Builder {
        private String title;
        private boolean upButtonEnable;
        private boolean appendCID;
        private boolean appendImanaraID;
        private String windowID;
        private boolean checkKeyIsNeeded;
        private String accessToken;

        public Builder() {

        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setUpButtonEnable(boolean upButtonEnable) {
            this.upButtonEnable = upButtonEnable;
            return this;
        }

        public Builder setAppendCID(boolean appendCID) {
            this.appendCID = appendCID;
            return this;
        }

        public Builder setAppendImanaraID(boolean appendImanaraID) {
            this.appendImanaraID = appendImanaraID;
            return this;
        }

        public Builder setWindowID(String windowID) {
            this.windowID = windowID;
            return this;
        }

        public Builder setCheckKeyIsNeeded(boolean checkKeyIsNeeded) {
            this.checkKeyIsNeeded = checkKeyIsNeeded;
            return this;
        }

        public Builder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public InternalWebBrowserSetting create() {
            return new InternalWebBrowserSetting(title, upButtonEnable, appendCID, appendImanaraID, windowID, checkKeyIsNeeded, accessToken);
        }
    }
}
