/*
 * Fixes BaseInfoEntity's type argument to PlayItem under one class name.
 */
package com.zalvafen.dzcj.beans;

public class PlayItemEntity extends BaseInfoEntity<PlayItem> {
}
