package com.veldanex.captain.module.settlement.entity;

import java.io.Serializable;

//添加图片bean return Data
public class PhotoAddBean implements Serializable {
}
