package com.obdera.datamanager.security;

import java.util.UUID;

/**
 * 生成上传记录的唯一标识
 */
public class GuidUtil {

	public String create() {
		return UUID.randomUUID().toString();
	}
}
