/*
 * Posts a comment on a cookbook whose id is placed in the URL path, optionally as a reply to
 * another comment.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class CookbookCommentRequest extends ApiRequest<Void> {

    private int cookbookId;
    private String content;
    /**
     * Zero means "not a reply"; the constructor always overwrites this initializer.
     */
    private int replyCommentId = 0;

    public CookbookCommentRequest(int cookbookId, String content, int replyCommentId) {
        this.cookbookId = cookbookId;
        this.content = content;
        this.replyCommentId = replyCommentId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/cookbooks/" + cookbookId + "/comments";
        params.method = RequestMethod.POST;
        params.addParam("content", content);
        // reply_comment_id is left out when it is 0, so a top-level comment sends only content;
        // any other value, including a negative one, is sent.
        if (replyCommentId != 0) {
            params.addParam("reply_comment_id", replyCommentId);
        }
    }
}
