/*
 * Plain data holder for one splash advertisement record, with public fields and no methods, so
 * code reads and writes them directly; fields never set keep Java defaults of 0 or null.
 */
package com.zalvafen.dzcj.beans;

public class SplashAdBean {

    public int productCrew;
    public String adDisplayUrl;
    public int hight;
    public int hrefUrlType;
    public int clickCount;
    public String platform;
    public String url;
    public String updateUser;
    public int isDel;
    public int grade;
    public int id;
    public String name;
    public String description;
    public String insertUser;
    public String endTime;
    public String beginTime;
    public String updateTime;
    public String adName;
    public int adHight;
    public String insertTime;
    public int width;
    public int type;
    public int enable;
    public int adWidth;
    public String hrefUrl;
    public String localPath;
}
