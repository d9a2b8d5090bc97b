/*
 * Describes a POST that adds a comment to a cookbook, either on its own or as a reply to another
 * comment.
 */
package com.solvario.pfeed.net.protol;

import com.solvario.pfeed.net.Protocol;
import com.solvario.pfeed.net.ProtocolConfig;
import com.solvario.pfeed.net.RequestMethod;

public class ProCreateCookbookComment extends Protocol<Void> {

    private int mCookbookId;
    private String mContent;
    private int mReplyCommentId;

    public ProCreateCookbookComment(int cookbookId, String content, int replyCommentId) {
        mCookbookId = cookbookId;
        mContent = content;
        mReplyCommentId = replyCommentId;
    }

    @Override
    public void config(ProtocolConfig config) {
        config.api = "/api/sgr/cookbooks/" + mCookbookId + "/comments";
        config.requestMethod = RequestMethod.POST;

        config.addParam("content", mContent);
        // Zero means there is no reply target, so reply_comment_id is left out and only content is
        // sent. Any non-zero id, such as 42, is sent as the comment being answered.
        if (mReplyCommentId != 0) {
            config.addParam("reply_comment_id", mReplyCommentId);
        }
    }

}
