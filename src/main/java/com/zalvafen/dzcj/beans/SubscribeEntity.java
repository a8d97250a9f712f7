/*
 * Uses BaseInfoEntity with String as its type argument and adds a subId string.
 */
package com.zalvafen.dzcj.beans;

public class SubscribeEntity extends BaseInfoEntity<String> {

    private String subId;// 返回的子开户id

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
