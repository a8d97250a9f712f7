// Stand-in for xUtils' ResponseInfo (xUtils is not served): the reply handed to a RequestCallBack.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.result = result;
    }
}
