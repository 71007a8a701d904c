/*
 * Answer listing PushHistory messages, each with its open command and JST delivery time.
 */
package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.PushHistory;

import java.util.List;

public class MaBaasApiGetPushHistoryResult extends MaBaasApiResult {
    public List<PushHistory> pushHistoryList;
}
