package com.obdera.baseui.picture.imagewidget.model;

/**
 * 被点击图片在屏幕上的位置和大小，预览从这里展开
 */
public class LocationRect {
	public int x;
	public int y;
	public int width;
	public int height;
}
