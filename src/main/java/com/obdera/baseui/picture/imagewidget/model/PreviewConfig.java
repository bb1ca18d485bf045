package com.obdera.baseui.picture.imagewidget.model;

import java.util.List;

/**
 * 图片预览的配置：图片路径或地址、首张位置、是否可删除、是否可缩放、展开的起点
 */
public class PreviewConfig {
	public List<String> paths;
	public int position;
	public boolean showDelete;
	public boolean limgZoom;
	public LocationRect location;
}
