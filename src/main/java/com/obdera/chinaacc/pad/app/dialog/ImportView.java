/*
 * Inflates the import layout as an embedded view and fills its container and list by injection,
 * then appends a LoadingView inside the container.
 */
package com.obdera.chinaacc.pad.app.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obdera.chinaacc.pad.R;

@LayoutId(layoutId = R.layout.client_import_layout)
public class ImportView extends BaseInjectView {

	@ViewId(viewId = R.id.import_ll)
	private LinearLayout importContainer;

	@ViewId(viewId = R.id.import_list_view)
	private ListView importList;

	public LoadingView loadingView;

	@Override
	protected boolean shouldSetContentView() {
		return false;
	}

	public ImportView(Context context) {
		super(context);
		// This must run before the next lines, because it sets this.context and injects
		// importContainer, and both are null until then.
		createView(context);
		loadingView = new LoadingView(this.context);
		importContainer.addView(loadingView.getRootView());
	}

	public void hideImportList() {
		hide(importList);
	}

	public void showLoading() {
		loadingView.showLoading();
	}

}
