/*
 * Two image lists for one job: the singInOut images and the applyForm images.
 */
package com.veldanex.captain.module.settlement.entity;

import java.util.ArrayList;

/**
 * 补充打卡记录和签到表
 */
public class SettlementRecordData  {

  public ArrayList<ImageItem> singInOutImages;
  public ArrayList<ImageItem> applyFormImages;

}
