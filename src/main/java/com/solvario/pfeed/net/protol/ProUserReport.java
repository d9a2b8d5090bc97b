/*
 * Files a user report with a POST naming the report kind, the type and id of the resource it
 * concerns, and free-text content. All four values are fixed at construction and sent unchecked.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

/**
 *  用户反馈
 */
public class ProUserReport extends Protocol <Void>{

   private int mKind;
   private String mResourceType;
   private int mResourceId;
   private String mContent;

    public ProUserReport(int kind, String resourceType, int resourceId, String content){
        mKind = kind;
        mResourceType = resourceType;
        mResourceId = resourceId;
        mContent = content;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/app_user_reports";
        config.requestMethod = RequestMethod.POST;
        config.addParam("kind",mKind);
        // The type and the id go as two separate keys, not joined into one value.
        config.addParam("resource_type",mResourceType);
        config.addParam("resource_id",mResourceId);
        config.addParam("content",mContent);
    }
}
