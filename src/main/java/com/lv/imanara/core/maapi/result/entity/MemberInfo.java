package com.lv.imanara.core.maapi.result.entity;

/**
 * One stored member attribute: key (e.g. "attribute_manage_code") and value.
 */
public class MemberInfo {
    public String key;
    public String value;
}
