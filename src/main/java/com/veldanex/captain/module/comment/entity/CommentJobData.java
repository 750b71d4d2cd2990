/*
 * Response holder whose pageInfo wraps a list of Job entries; both fields are public and set from
 * outside.
 */
package com.veldanex.captain.module.comment.entity;

import com.veldanex.captain.module.job.entity.Job;

import java.util.ArrayList;

public class CommentJobData {

    public CommentPageInfo pageInfo;

    public static class CommentPageInfo{
        public ArrayList<Job> list;
    }
}
