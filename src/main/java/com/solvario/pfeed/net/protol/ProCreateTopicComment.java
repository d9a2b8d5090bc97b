/*
 * Builds the POST request that adds a comment to a topic, putting the topic id into the path and
 * the text into the body.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProCreateTopicComment extends Protocol<Void> {
    private int mTopicId;
    private String mContent;
    private int mReplyCommentId;

    public ProCreateTopicComment(int topicId, String content, int replyCommentId) {
        mTopicId = topicId;
        mContent = content;
        mReplyCommentId = replyCommentId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/topics/" + mTopicId + "/comments";
        config.requestMethod = RequestMethod.POST;
        config.addParam("content", mContent);
        // A reply comment id of 0 means a top-level comment, so the key is omitted.
        if(mReplyCommentId != 0) {
            config.addParam("reply_comment_id", mReplyCommentId);
        }
    }
}
