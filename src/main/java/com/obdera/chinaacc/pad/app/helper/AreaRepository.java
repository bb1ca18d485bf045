package com.obdera.chinaacc.pad.app.helper;

import android.content.Context;

import com.obdera.chinaacc.pad.app.api.AreaInfoRequest;
import com.obdera.chinaacc.pad.app.api.url.ApiEndpoint;
import com.obdera.chinaacc.pad.app.entity.Province;
import com.obdera.chinaacc.pad.app.view.ViewCallback;
import com.obdera.framework.basetype.RequestType;
import com.obdera.framework.builder.BaseBuilder;
import com.obdera.framework.builder.BuilderCallback;
import com.obdera.framework.builder.BuilderOrder;
import com.obdera.framework.builder.BuilderStep;
import com.obdera.framework.provider.DataProvider;

import java.util.List;

/**
 * 省市列表：先读缓存，没有时从网络取（AreaInfoRequest），取到后留在 provinces
 */
public class AreaRepository {

	public static List<Province> provinces;

	public static void loadProvinces(Context context, final ViewCallback<List<Province>> callback) {
		new AreaLoader(ApiEndpoint.Get_AreaInfo, new BuilderCallback<Province>() {
			@Override
			public void onResult(BuilderStep<Province> step) {
				if (step.getFlag() && step.getData() != null && !step.getData().isEmpty()) {
					provinces = step.getData();
					callback.setData(provinces);
				} else if (step.getType() == 0) {
					// 缓存没有时还会走网络，网络也失败才提示
					callback.setText("获取地区信息失败");
				}
			}
		}).start();
	}

	static class AreaLoader extends BaseBuilder<Province> {

		AreaLoader(RequestType type, BuilderCallback<Province> callback) {
			super(type, callback);
		}

		@Override
		public DataProvider<Province> createProvider() {
			return new AreaInfoRequest(config, this);
		}

		@Override
		public BuilderOrder<Province> createOrder() {
			// 2 缓存，0 网络
			return new BuilderOrder<Province>(2, 0);
		}
	}
}
