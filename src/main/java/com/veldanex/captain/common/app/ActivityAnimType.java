package com.veldanex.captain.common.app;

/** 
 * 定义Activity的跳转和销毁动画类型。
 *    
 */
public interface ActivityAnimType {

	/**
	 * 无动画
	 */
	public static final int NONE = 0;
	/**
	 * 默认式
	 */
	public static final int DEFAULT = 1;
	/**
	 * 渐变式
	 */
	public static final int ALPHA = 2;
	/**
	 * 向上滑动
	 */
	public static final int UP_GLIDE = 3;
	/**
	 * 缩放式
	 */
	public static final int SCALE = 4;
	/**
	 * 渐变式（慢）
	 */
	public static final int ALPHA_SLOW = 5;
}
