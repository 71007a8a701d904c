/*
 * Static helpers with no state of their own: values come from PreferencesManager, and each
 * property is read from the member_attribute module setting on every call.
 */
package com.lv.imanara.core.base.manager;

import com.lv.imanara.core.module.data.ModuleSettingData;

/**
 * 会員属性の値(端末に保存した入力値)と、属性ごとの設定(モジュール設定 "member_attribute" の
 * 属性IDをキーとする真偽値: その属性を使うかどうか)を引くクラス。
 */
public class MemberAttributeManager {

    private MemberAttributeManager() {
    }

    /**
     * 属性IDに保存された値。未設定の場合は空文字。
     */
    public static String getValue(String attributeId) {
        return PreferencesManager.getMemberAttributeValue(attributeId);
    }

    /**
     * 属性IDの設定。モジュール設定に member_attribute がない場合は、どの属性も使わない。
     */
    public static Property getProperty(String attributeId) {
        ModuleSettingData setting = ModuleSettingManager.getInstance().getModuleSetting("member_attribute");
        // Each call reads the module setting again and builds a new Property, so a change in the
        // loaded settings shows on the next call.
        return new Property(setting != null && setting.getBoolean(attributeId));
    }

    /**
     * 会員属性1つの設定
     */
    public static class Property {
        private final boolean use;

        Property(boolean use) {
            this.use = use;
        }

        public boolean isUse() {
            return use;
        }
    }
}
