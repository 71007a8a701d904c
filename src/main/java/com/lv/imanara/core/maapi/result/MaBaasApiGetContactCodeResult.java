/*
 * Answer carrying one contact code string beside the inherited stat and error fields.
 */
package com.lv.imanara.core.maapi.result;

public class MaBaasApiGetContactCodeResult extends MaBaasApiResult {
    public String contactCode;
}
