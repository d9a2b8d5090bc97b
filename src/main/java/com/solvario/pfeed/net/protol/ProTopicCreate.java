/*
 * Sends a POST that creates a topic from a pet kind, a JSON array of image ids, a title and body
 * text, with IdBean as the result type.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.model.IdBean;
import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

import org.json.JSONArray;

public class ProTopicCreate extends Protocol<IdBean> {
    private String mImagePath;
    private int mPetKind;
    private JSONArray mImageIds;
    private String mTitle;
    private String mContent;

    /**
     * The image id array is stored by reference and only read when config runs, so any change made
     * to it before then is what gets sent.
     */
    public ProTopicCreate(int petKind,
                          JSONArray imageIds, String title, String content) {
        mPetKind = petKind;
        mImageIds = imageIds;
        mTitle = title;
        mContent = content;
    }

    @Override
    public void config(ProtocolConfig conf) {
        conf.api = "/api/sgr/topics";
        conf.requestMethod = RequestMethod.POST;

        conf.addParam("pet_kind", mPetKind);
        conf.addParam("image_ids", mImageIds);
        conf.addParam("title", mTitle);
        conf.addParam("content", mContent);
    }
}
