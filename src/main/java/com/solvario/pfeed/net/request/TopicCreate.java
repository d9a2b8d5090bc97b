/*
 * Creates a topic via POST, sending the pet kind, a JSON array of image ids, a title and the
 * content as parameters, and is parameterised on IdBean.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

import org.json.JSONArray;

public class TopicCreate extends ApiRequest<IdBean> {

    private int petKind;
    /**
     * The JSONArray is held by reference and handed to addParam only when configure runs, so
     * changes the caller makes in between show up in the request.
     */
    private JSONArray imageIds;
    private String title;
    private String content;

    public TopicCreate(int petKind, JSONArray imageIds, String title, String content) {
        this.petKind = petKind;
        this.imageIds = imageIds;
        this.title = title;
        this.content = content;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics";
        params.method = RequestMethod.POST;
        params.addParam("pet_kind", petKind);
        params.addParam("image_ids", imageIds);
        params.addParam("title", title);
        params.addParam("content", content);
    }
}
