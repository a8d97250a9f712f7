// Stand-in for xUtils' HttpRequest (xUtils is not served): only the method names HttpUtils takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST
    }
}
