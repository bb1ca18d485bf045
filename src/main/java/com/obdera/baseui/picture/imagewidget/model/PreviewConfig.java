package com.obdera.baseui.picture.imagewidget.model;

import java.util.List;

/**
 * 图片预览设置：图片地址列表、当前一张、起始位置、是否可缩放
 */
public class PreviewConfig {
	public List<String> list;
	public int currentItem;
	public LocationRect rect;
	public boolean limgZoom;
}
