/*
 * Base fragment that shows a network error overlay, inflated once from a ViewStub, passes loading
 * indicators on to a BaseActivity host, and tags outgoing intents with a chain of sources.
 * onActivityCreated copies the host's source page and id, and attachFromExtras later puts them,
 * joined with "#", in front of each new source.
 */
package com.belvara.mj99.itemlist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import com.belvara.mj99.R;
import com.belvara.mj99.base.BaseActivity;

public class NetworkFragment extends Fragment {
	protected View netErrorView;

	@Override
	public void onDestroyView() {
		// The overlay belongs to the destroyed view hierarchy; clearing it makes the next
		// showNetError inflate from the new view's stub.
		netErrorView = null;
		super.onDestroyView();
	}

	protected String fromPage;
	protected String fromPageId;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (this.getActivity() != null
				&& this.getActivity() instanceof BaseActivity) {
			this.fromPage = ((BaseActivity) this.getActivity()).getFromPage();
			this.fromPageId = ((BaseActivity) this.getActivity())
					.getFromPageId();
		}
	}

	protected void showNetError() {
		if (netErrorView == null && getView() != null) {
			ViewStub viewStub = ((ViewStub) getView().findViewById(
					R.id.net_stub));
			if (viewStub != null) {
				netErrorView = viewStub.inflate();
				netErrorView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;// 拦截触摸事件，不向下传递
					}
				});
				netErrorView.findViewById(R.id.net_reload).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (getActivity() != null) {
									// Reload shows progress and then calls hideNetError, which
									// SearchFragment overrides to request page 1 again.
									showLoading();
									hideNetError();
								}
							}
						});
			}
		}
		if (netErrorView != null) {
			netErrorView.setVisibility(View.VISIBLE);
		}

	}

	protected void hideNetError() {
		if (netErrorView != null) {
			netErrorView.setVisibility(View.GONE);
		}
	}

	protected void showLoading() {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).showProgress();
		}
	}

	protected void hideLoading() {
		if (getActivity() != null && getActivity() instanceof BaseActivity) {
			((BaseActivity) getActivity()).hideProgress();
		}
	}

	public void startFromPage(String fromPage, String itemId, Intent intent) {
		super.startActivity(attachFromExtras(intent, fromPage, itemId));
	}

	private Intent attachFromExtras(Intent intent, String fromPage,
			String itemId) {
		if (intent != null) {
			// 在已有的来源后面追加当前来源
			intent.putExtra("from", TextUtils.isEmpty(this.fromPage) ? fromPage
					: this.fromPage + "#" + fromPage);
			// The branch is picked by whether fromPage, not fromPageId, is empty; e.g. fromPage
			// "home", fromPageId "7" and itemId "2" give "7#2".
			intent.putExtra("fromId",
					TextUtils.isEmpty(this.fromPage) ? itemId : this.fromPageId
							+ "#" + itemId);
		}
		return intent;
	}
}
