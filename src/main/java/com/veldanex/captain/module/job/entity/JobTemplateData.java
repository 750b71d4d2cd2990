/*
 * Holds a list of JobTemplate entries plus a hasContract flag.
 */
package com.veldanex.captain.module.job.entity;

import java.util.ArrayList;

public class JobTemplateData {

    public ArrayList<JobTemplate> templateList;
    public boolean hasContract;
}
