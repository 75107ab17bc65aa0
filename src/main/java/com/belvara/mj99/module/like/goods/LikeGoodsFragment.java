/*
 * Shows the liked-goods page inside MyLikeItemActivity. The layout is inflated in onCreateView.
 * Once the host activity exists, the view is data-bound and wrapped by MyLikeItemPresenter as the
 * view model. That view model is then paired with a LikeGoodsPresenterImpl that calls the API, and
 * the first page load starts at once. Before the view is torn down, the view model gets its own
 * onDestroyView call.
 */
package com.belvara.mj99.module.like.goods;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvara.mj99.R;
import com.belvara.mj99.api.ApiClient;
import com.belvara.mj99.databinding.MyLikeGoodsBinding;
import com.belvara.mj99.itemlist.NetworkFragment;
import com.belvara.mj99.module.like.MyLikeItemActivity;

public class LikeGoodsFragment extends NetworkFragment {

    private LikeGoodsContract.LikeGoodsPresenter presenter;

    private MyLikeGoodsBinding binding;
    private View rootView;
    private MyLikeItemActivity activity;
    private MyLikeItemPresenter viewModel;

    public static LikeGoodsFragment newInstance() {
        return new LikeGoodsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params are not taken from the container.
        rootView = inflater.inflate(R.layout.tf_fragment_my_like_goods, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast requires the host to be MyLikeItemActivity; any other host throws
        // ClassCastException.
        activity = (MyLikeItemActivity) getActivity();

        // When detached, getActivity is null and nothing is set up, so presenter and viewModel
        // stay null.
        if (activity != null) {
            binding = DataBindingUtil.bind(rootView);
            viewModel = new MyLikeItemPresenter(this.activity, this.binding);
            binding.setViewModel(viewModel);
            presenter = new LikeGoodsPresenterImpl(ApiClient.getInstance(), viewModel);
            // The view model must hold the presenter before the load starts, since replies come
            // back through it.
            viewModel.setPresenter(presenter);
            viewModel.showProgress();
            presenter.showLoading();
        }
    }

    @Override
    public void onDestroyView() {
        if (viewModel != null) {
            viewModel.onDestroyView();
        }
        super.onDestroyView();
    }
}
