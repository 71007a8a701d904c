package com.lv.imanara.core.maapi.result;

import com.lv.imanara.core.maapi.result.entity.MemberInfo;

import java.util.List;

/**
 * The device's imanara id and its stored member attributes.
 */
public class MaBaasApiMemberInfoResult extends MaBaasApiResult {
    public String imanaraId;
    public List<MemberInfo> memberInfoList;
}
