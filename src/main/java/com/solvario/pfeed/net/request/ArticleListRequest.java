/*
 * Fetches one page of articles by GET, with the page number sent unchanged as a query parameter;
 * the results are parsed as ArticleIndexRsp.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.ArticleIndexRsp;

public class ArticleListRequest extends ApiRequest<ArticleIndexRsp> {

    /**
     * The caller's page index is sent as given; no range check is made on it here.
     */
    private int page;

    public ArticleListRequest(int page) {
        this.page = page;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/articles";
        params.method = RequestMethod.GET;
        params.addParam("page", page);
    }
}
