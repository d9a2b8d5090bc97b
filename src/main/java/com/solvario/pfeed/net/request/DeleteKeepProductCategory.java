/*
 * Deletes one kept product category by sending DELETE to the category path with the id appended,
 * so id 12 gives "/api/sgr/keep_product_categories/12". Nothing else is sent.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class DeleteKeepProductCategory extends ApiRequest<Void> {
    private int categoryId;

    public DeleteKeepProductCategory(int categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/keep_product_categories/" + this.categoryId;
        params.method = RequestMethod.DELETE;
    }
}
