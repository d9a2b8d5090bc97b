/*
 * Builds the POST that creates a cookbook and parses the reply as CreateCookbookRsp. The
 * constructor captures the two food lists, the pet, the text fields and the sizing and sort
 * values; configure then writes each of them as a named parameter. An optional image path adds a
 * file part and switches the request to multipart. When the path is absent, only the named
 * parameters are sent, with no multipart flag set.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateCookbookRsp;

import java.io.File;

import org.json.JSONArray;

public class CreateCookbookRequest extends ApiRequest<CreateCookbookRsp> {

    private int petId;
    private String title;
    private String brief;
    private JSONArray feedFoods;
    private JSONArray nutritionFoods;
    private String imagePath;
    /**
     * Held as 1 or 0 instead of a boolean, because the constructor converts the flag into the
     * integer form sent as is_public.
     */
    private int isPublic;
    private int feedPercentageId;
    private float daysCount;
    private int referTotalWeight;
    private int cookKind;
    private int sortKind;

    public CreateCookbookRequest(int petId, String title, JSONArray feedFoods, JSONArray nutritionFoods,
                                 String brief, String imagePath, boolean isPublic, int feedPercentageId,
                                 float daysCount, int referTotalWeight, int cookKind, int sortKind) {
        this.petId = petId;
        this.title = title;
        this.feedFoods = feedFoods;
        this.nutritionFoods = nutritionFoods;
        this.brief = brief;
        this.imagePath = imagePath;
        // A value of true is stored as 1, and false as 0.
        this.isPublic = isPublic ? 1 : 0;
        this.feedPercentageId = feedPercentageId;
        this.daysCount = daysCount;
        this.referTotalWeight = referTotalWeight;
        this.cookKind = cookKind;
        this.sortKind = sortKind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks";
        params.method = RequestMethod.POST;
        params.addParam("feed_foods", feedFoods);
        params.addParam("nutrition_foods", nutritionFoods);
        params.addParam("pet_id", petId);
        params.addParam("title", title);
        params.addParam("brief", brief);
        params.addParam("is_public", isPublic);
        params.addParam("feed_percentage_id", feedPercentageId);
        params.addParam("days_count", daysCount);
        params.addParam("refer_total_weight", referTotalWeight);
        params.addParam("cook_kind", cookKind);
        params.addParam("sort_kind", sortKind);

        // A null or empty path skips the image entirely. A non-empty path is wrapped in a File and
        // sent as the image parameter, and useMultipart is switched on in the same branch, so
        // these two settings always go together.
        if(!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);
            params.addParam("image", file);
            params.useMultipart = true;
        }
    }
}
