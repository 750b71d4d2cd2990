/*
 * Serializable record of one image linked to a job id, with an image type and two URLs.
 */
package com.veldanex.captain.module.settlement.entity;

import java.io.Serializable;

public class ImageItem implements Serializable {
  private final static long serialVersionUID = -1L;
  public long id;
  public long jobId;
  public String imgType;
  public String url;
  public String urlTiny;
}
