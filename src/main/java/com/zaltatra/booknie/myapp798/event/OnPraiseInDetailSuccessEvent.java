/*
 * Immutable pair of a comment id and a comment count, fixed at construction; there are no setters,
 * so a changed count needs a new event.
 */
package com.zaltatra.booknie.myapp798.event;

public class OnPraiseInDetailSuccessEvent {
    private int commentId;
    private int commentNum;

    public OnPraiseInDetailSuccessEvent(int commentId, int commentNum) {
        this.commentId = commentId;
        this.commentNum = commentNum;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getCommentNum() {
        return commentNum;
    }
}
