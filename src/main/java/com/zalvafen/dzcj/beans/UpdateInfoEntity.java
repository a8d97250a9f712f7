package com.zalvafen.dzcj.beans;

/**
 * 首页检查到的新版本：与 UpdateInfo 的字段相同
 */
public class UpdateInfoEntity extends UpdateInfo {
}
