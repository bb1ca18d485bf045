package com.obdera.baseui.picture.imagewidget.model;

/**
 * 图片预览的起始位置与大小
 */
public class LocationRect {
	public int x;
	public int y;
	public int width;
	public int height;
}
