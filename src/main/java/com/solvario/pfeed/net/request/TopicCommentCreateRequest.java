/*
 * Describes a POST that adds a comment to a topic, optionally as a reply to an existing comment,
 * with no typed response body.
 */
package com.solvario.pfeed.net.request;

import com.solvario.pfeed.net.ApiRequest;
import com.solvario.pfeed.net.RequestMethod;
import com.solvario.pfeed.net.RequestParams;

public class TopicCommentCreateRequest extends ApiRequest<Void> {
    private String content;
    private int topicId;
    private int replyCommentId;

    public TopicCommentCreateRequest(int topicId, String content, int replyCommentId) {
        this.topicId = topicId;
        this.content = content;
        this.replyCommentId = replyCommentId;
    }

    @Override
    public void configure(RequestParams params) {
        params.url = "/api/sgr/topics/" + topicId + "/comments";
        params.method = RequestMethod.POST;
        params.addParam("content", content);
        // A replyCommentId of 0 leaves reply_comment_id out; any other value, such as 15, sends
        // reply_comment_id=15.
        if (replyCommentId != 0) {
            params.addParam("reply_comment_id", replyCommentId);
        }
    }
}
