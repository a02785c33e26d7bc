// Stands in for OkGo 3's GET request (download library not served): here only the URL a download task fetches.
package com.lzy.okgo.request;

public class GetRequest<T> {
    private final String url;

    public GetRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
