/*
 * Fixes BaseInfoEntity's type argument to PlayItemArray under one class name.
 */
package com.zalvafen.dzcj.beans;

public class PlayItemArrayEntity extends BaseInfoEntity<PlayItemArray> {
}
