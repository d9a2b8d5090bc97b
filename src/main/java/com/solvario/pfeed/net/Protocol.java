package com.solvario.pfeed.net;

/** The older request form (net/protol): config(ProtocolConfig) fills the same RequestParams as configure. */
public abstract class Protocol<T> extends ApiRequest<T> {

    public abstract void config(ProtocolConfig config);

    @Override
    public void configure(RequestParams params) {
        ProtocolConfig c = new ProtocolConfig(params);
        config(c);
        params.url = c.api;
        params.method = c.requestMethod;
        params.useMultipart = c.isPostFile;
        params.cacheKey = c.cacheKey;
    }
}
