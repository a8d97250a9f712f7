// Stand-in for xUtils' RequestParams (xUtils is not served): query parameters and an optional body.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public class RequestParams {

    private List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();
    private HttpEntity bodyEntity;

    public void addQueryStringParameter(List<NameValuePair> params) {
        queryStringParams.addAll(params);
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public void setBodyEntity(HttpEntity entity) {
        bodyEntity = entity;
    }

    public HttpEntity getBodyEntity() {
        return bodyEntity;
    }
}
