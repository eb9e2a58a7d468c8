/*
 * Stand-in for the MTA SDK 3.4.7 (com.tencent.stat): one user account, reported and removed
 * through StatService.
 */
package com.tencent.stat;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The constructor and setters store enum names, so a null enum argument throws
 * NullPointerException; calling a setter again overwrites its earlier value.
 */
public class StatMultiAccount {

    public enum AccountType {
        UNDEFINED, PHONE_NO, EMAIL, QQ_NUM, OPEN_WEIXIN, OPEN_QQ, OPEN_WEIBO, OPEN_ALIPAY,
        OPEN_TAOBAO, OPEN_DOUBAN, OPEN_FACEBOOK, OPEN_TWITTER, OPEN_GOOGLE, OPEN_BAIDU,
        OPEN_JINGDONG, OPEN_DINGDING, OPEN_XIAOMI, OPEN_LINKIN, OPEN_LINE, OPEN_INSTAGRAM,
        GUEST_MODE, CUSTOM
    }

    public enum AccountRequestType {
        UNDEFINED, NORMAL_LOGIN, REFLESH_TOKEN, EXCH_SHORT_TOKEN, EXCH_3PART_TOKEN
    }

    public enum AccountStatus {
        UNDEFINED, LOGOUT, NORMAL
    }

    final AccountType type;
    final Map<String, Object> values = new LinkedHashMap<>();

    public StatMultiAccount(AccountType type, String account) {
        this.type = type;
        values.put("type", type.name());
        values.put("account", account);
    }

    public void setRequestType(AccountRequestType requestType) {
        values.put("requestType", requestType.name());
    }

    public void setCurrentStatusType(AccountStatus status) {
        values.put("currentStatus", status.name());
    }

    public void setExpireTimeSec(long sec) {
        values.put("expireSec", sec);
    }

    public void setLastTimeSec(long sec) {
        values.put("lastActivitySec", sec);
    }
}
