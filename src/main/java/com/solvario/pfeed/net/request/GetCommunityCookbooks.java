/*
 * Fetches community cookbooks with GET, narrowing the list by pet kind, user, category and an
 * optional filter bean. Each criterion has a sentinel value meaning "not set", and any criterion
 * holding its sentinel is left out of the query, so an unset value never reaches the server.
 * lastId is treated the same way: a value of 0 leaves "last_id" out.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.CookbookFilterBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CommunityCookbookListRsp;

public class GetCommunityCookbooks extends ApiRequest<CommunityCookbookListRsp> {
    private int petKind;
    private int userId;
    private int lastId;
    private int categoryId;
    private CookbookFilterBean filter;

    /**
     * Builds a request with no filter, so only the four id criteria can apply.
     */
    public GetCommunityCookbooks(int lastId, int petKind, int userId, int categoryId) {
        this.petKind = petKind;
        this.userId = userId;
        this.lastId = lastId;
        this.categoryId = categoryId;
        this.filter = null;
    }

    public GetCommunityCookbooks(int lastId, int petKind, int userId, int categoryId, CookbookFilterBean filter) {
        this.petKind = petKind;
        this.userId = userId;
        this.lastId = lastId;
        this.categoryId = categoryId;
        this.filter = filter;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/community/cookbooks";
        params.method = RequestMethod.GET;

        // Pet kind uses -1 as its unset value, while the three ids use 0, so a pet kind of 0 is
        // still sent.
        if (petKind != -1) {
            params.addParam("pet_kind", petKind);
        }
        if (userId != 0) {
            params.addParam("user_id", userId);
        }
        if (lastId != 0) {
            params.addParam("last_id", lastId);
        }
        if (categoryId != 0) {
            params.addParam("category_id", categoryId);
        }
        // Each filter value is compared with -1.0F. For example, a filter whose values are all
        // -1.0F except a pet weight minimum of 2.5 adds only "pet_weight_min" and skips the other
        // five.
        if (filter != null) {
            if (filter.filterCookKindValue != -1.0F) {
                params.addParam("cook_kind", filter.filterCookKindValue);
            }
            if (filter.filterPetBodyValue != -1.0F) {
                params.addParam("pet_body", filter.filterPetBodyValue);
            }
            if (filter.filterPetAgeMinValue != -1.0F) {
                params.addParam("pet_age_min", filter.filterPetAgeMinValue);
            }
            if (filter.filterPetAgeMaxValue != -1.0F) {
                params.addParam("pet_age_max", filter.filterPetAgeMaxValue);
            }
            if (filter.filterPetWeightMinValue != -1.0F) {
                params.addParam("pet_weight_min", filter.filterPetWeightMinValue);
            }
            if (filter.filterPetWeightMaxValue != -1.0F) {
                params.addParam("pet_weight_max", filter.filterPetWeightMaxValue);
            }
        }
    }

}
