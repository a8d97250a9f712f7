package com.zalvafen.dzcj.beans;

/**
 * 用户信息应答，data 为登录用户
 */
public class WxUserInfoEntity extends BaseInfoEntity<WxUserInfo> {
}
