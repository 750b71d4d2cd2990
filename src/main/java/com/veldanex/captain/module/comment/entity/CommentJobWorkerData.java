/*
 * Holds the two worker lists a comment-detail response carries: workers still waiting for a
 * comment and workers already commented on. toString prints both lists.
 */
package com.veldanex.captain.module.comment.entity;

import com.veldanex.captain.module.apply.entity.Worker;

import java.util.ArrayList;

public class CommentJobWorkerData {

    public ArrayList<Worker> waitCommentList;
    public ArrayList<Worker> commentList;

    @Override
    public String toString() {
        return "{" +
                "waitCommentList=" + waitCommentList +
                ", commentList=" + commentList +
                '}';
    }
}
