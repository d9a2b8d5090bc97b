package com.solvario.pfeed.net;

/** Protocol's view of RequestParams: api = url, requestMethod = method, isPostFile = useMultipart. */
public class ProtocolConfig {
    public String api;
    public RequestMethod requestMethod = RequestMethod.GET;
    public boolean isPostFile;
    public String cacheKey;
    private final RequestParams params;

    ProtocolConfig(RequestParams params) {
        this.params = params;
    }

    public void addParam(String key, Object value) {
        params.addParam(key, value);
    }
}
