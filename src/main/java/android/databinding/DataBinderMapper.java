package android.databinding;

import com.belvara.mj99.R;
import com.belvara.mj99.databinding.ActionBarBuyBinding;
import com.belvara.mj99.databinding.ActivityLoginBinding;
import com.belvara.mj99.databinding.LikeGoodsItemBinding;
import com.belvara.mj99.databinding.LoginActivityBinding;
import com.belvara.mj99.databinding.LoginMobileItemBinding;
import com.belvara.mj99.databinding.MjdActionBarBinding;
import com.belvara.mj99.databinding.MyLikeGoodsBinding;
import com.belvara.mj99.databinding.SearchResultItemBinding;
import com.belvara.mj99.databinding.TfSearchActivityBinding;
import com.belvara.mj99.databinding.TfSearchTbResultGridItemBinding;
import com.belvara.mj99.databinding.VerifyTaobaoBinding;
import com.belvara.mj99.databinding.WillInvalidBinding;

/**
 * Maps the app's binding layouts to their binding classes, as DataBindingUtil asks.
 */
public class DataBinderMapper {
    /** Read by ViewDataBinding: from 14 on, the binding is kept as a view tag under R.id.dataBinding. */
    public final static int TARGET_MIN_SDK = 15;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
        if (layoutId == R.layout.tf_search_activity) {
            return TfSearchActivityBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_search_tb_result_list_item) {
            return SearchResultItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_search_tb_result_grid_item) {
            return TfSearchTbResultGridItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_item_like_goods) {
            return LikeGoodsItemBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_fragment_my_like_goods) {
            return MyLikeGoodsBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_activity_willinvalid) {
            return WillInvalidBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_activity_verifiy_taobao) {
            return VerifyTaobaoBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_action_bar_buy) {
            return ActionBarBuyBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_mjd_action_bar) {
            return MjdActionBarBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_activity_new_login) {
            return LoginActivityBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_activity_login) {
            return ActivityLoginBinding.bind(view, bindingComponent);
        }
        if (layoutId == R.layout.tf_item_login_mobile_list) {
            return LoginMobileItemBinding.bind(view, bindingComponent);
        }
        return null;
    }

    /** No binding layout of the app uses a merge root. */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
        return null;
    }

    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/tf_search_activity_0":
                return R.layout.tf_search_activity;
            case "layout/tf_search_tb_result_list_item_0":
                return R.layout.tf_search_tb_result_list_item;
            case "layout/tf_search_tb_result_grid_item_0":
                return R.layout.tf_search_tb_result_grid_item;
            case "layout/tf_item_like_goods_0":
                return R.layout.tf_item_like_goods;
            case "layout/tf_fragment_my_like_goods_0":
                return R.layout.tf_fragment_my_like_goods;
            case "layout/tf_activity_willinvalid_0":
                return R.layout.tf_activity_willinvalid;
            case "layout/tf_activity_verifiy_taobao_0":
                return R.layout.tf_activity_verifiy_taobao;
            case "layout/tf_action_bar_buy_0":
                return R.layout.tf_action_bar_buy;
            case "layout/tf_mjd_action_bar_0":
                return R.layout.tf_mjd_action_bar;
            case "layout/tf_activity_new_login_0":
                return R.layout.tf_activity_new_login;
            case "layout/tf_activity_login_0":
                return R.layout.tf_activity_login;
            case "layout/tf_item_login_mobile_list_0":
                return R.layout.tf_item_login_mobile_list;
            default:
                return 0;
        }
    }

    /** Only the "_all" id (0) has a fixed name; the bindings use literal variable ids. */
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }
}
