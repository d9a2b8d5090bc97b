/*
 * Describes a POST that submits feedback text to /api/suggestions with no typed response body.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class SuggestionRequest extends ApiRequest<Void> {
    private String content;

    public SuggestionRequest(String content) {
        this.content = content;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/suggestions";
        params.method = RequestMethod.POST;
        // The content is sent as given, without an empty check.
        params.addParam("content", content);
    }
}
