/*
 * Builds a POST to the user reports endpoint. The constructor captures four values, and configure
 * copies each one into the params under its snake_case key.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class AppUserReportRequest extends ApiRequest<Void> {

    /**
     * Each value is stored unchanged from the constructor and read only when configure runs, so it
     * is sent exactly as the caller passed it.
     */
    private int kind;
    private String resourceType;
    private int resourceId;
    private String content;

    public AppUserReportRequest(int kind, String resourceType, int resourceId, String content) {
        this.kind = kind;
        this.resourceType = resourceType;
        this.resourceId = resourceId;
        this.content = content;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/app_user_reports";
        params.method = RequestMethod.POST;
        params.addParam("kind", kind);
        params.addParam("resource_type", resourceType);
        params.addParam("resource_id", resourceId);
        params.addParam("content", content);
    }
}
