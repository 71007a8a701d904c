package com.lv.imanara.core.maapi.result.entity;

/**
 * One entry of the brand master.
 */
public class Brand {
    public String brandId;
    public String brandName;
}
