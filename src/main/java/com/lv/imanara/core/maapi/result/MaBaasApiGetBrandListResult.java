/*
 * Answer holding a list of Brand entries beside the inherited stat and error fields.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.Brand;

import java.util.List;

public class MaBaasApiGetBrandListResult extends MaBaasApiResult {
    public List<Brand> brandList;
}
