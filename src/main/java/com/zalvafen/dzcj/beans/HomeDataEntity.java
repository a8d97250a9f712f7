/*
 * Pairs an area code with two RecommendData values, held as label and data.
 */
package com.zalvafen.dzcj.beans;

public class HomeDataEntity {
    public String areaCode;

    public RecommendData label;
    public RecommendData data;
}
