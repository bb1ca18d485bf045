package com.obdera.chinaacc.pad.app.api.impl;

import com.obdera.chinaacc.pad.app.api.SubjectInfoRequest;
import com.obdera.chinaacc.pad.app.entity.SubjectInfo;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.provider.DataProvider;

/**
 * 请求用户资料：只走网络（SubjectInfoRequest + ProfileStore）
 */
public class UserDataManager extends BaseBuilder<SubjectInfo> {

	public UserDataManager(RequestType type, BuilderCallback<SubjectInfo> callback) {
		super(type, callback);
	}

	@Override
	public DataProvider<SubjectInfo> createProvider() {
		return new SubjectInfoRequest(config, this);
	}

	@Override
	public BuilderOrder<SubjectInfo> createOrder() {
		return new BuilderOrder<SubjectInfo>(0);
	}
}
