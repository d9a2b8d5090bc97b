/*
 * Updates an existing cookbook by PUT to its id-specific URL, sending the title, both food lists,
 * the brief, the public flag and the numeric settings as parameters. A local image path also
 * attaches that file and switches the body to multipart. With an http-prefixed path or no path, no
 * image field is sent and the body stays non-multipart.
 */
package com.solvario.pfeed.net.request;

import android.text.TextUtils;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;
import com.solvario.pfeed.net.entity.CreateCookbookRsp;

import java.io.File;

import org.json.JSONArray;

public class CookbookUpdateRequest extends ApiRequest<CreateCookbookRsp> {

    private int cookbookId;
    private String title;
    /**
     * Food entries arrive already encoded as a JSON array and are handed to addParam as they are;
     * the same holds for nutritionFoods.
     */
    private JSONArray feedFoods;
    private JSONArray nutritionFoods;
    private String brief;
    private String imagePath;
    /**
     * Held as 1 or 0 instead of a boolean; the constructor does the conversion.
     */
    private int isPublic;
    private int feedPercentageId;
    /**
     * A float, so a fractional count such as 1.5 is sent as given.
     */
    private float daysCount;
    private int referTotalWeight;
    private int cookKind;
    private int sortKind;

    public CookbookUpdateRequest(int cookbookId, String title,
                                 JSONArray feed_foods,
                                 JSONArray nutrition_foods,
                                 String brief,
                                 String image_path,
                                 boolean is_public,
                                 int feed_percentage_id,
                                 float days_count,
                                 int refer_total_weight,
                                 int cook_kind,
                                 int sort_kind) {
        this.cookbookId = cookbookId;
        this.title = title;
        this.feedFoods = feed_foods;
        this.nutritionFoods = nutrition_foods;
        this.brief = brief;
        this.imagePath = image_path;
        // true becomes 1 and false becomes 0, so the server receives a number.
        this.isPublic = is_public ? 1 : 0;
        this.feedPercentageId = feed_percentage_id;
        this.daysCount = days_count;
        this.referTotalWeight = refer_total_weight;
        this.cookKind = cook_kind;
        this.sortKind = sort_kind;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/" + cookbookId;
        params.method = RequestMethod.PUT;
        params.addParam("title", title);
        params.addParam("feed_foods", feedFoods);
        params.addParam("nutrition_foods", nutritionFoods);
        params.addParam("brief", brief);
        params.addParam("is_public", isPublic);
        params.addParam("days_count", daysCount);
        params.addParam("feed_percentage_id", feedPercentageId);
        params.addParam("refer_total_weight", referTotalWeight);
        params.addParam("cook_kind", cookKind);
        params.addParam("sort_kind", sortKind);
        // TextUtils.isEmpty treats null as empty, so startsWith is never called on null. Only
        // local paths are uploaded: "/storage/a.jpg" is attached as a File, while a value
        // beginning with http adds no image field.
        if (!TextUtils.isEmpty(imagePath) && !imagePath.startsWith("http")) {
            params.addParam("image", new File(imagePath));
            // Multipart is turned on only together with the file part, so updates without a new
            // local image are not sent as multipart.
            params.useMultipart = true;
        }
    }
}
