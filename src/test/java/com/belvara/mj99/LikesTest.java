package com.belvara.mj99;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.mj99.api.model.UserIdApi;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.databinding.MyLikeGoodsBinding;
import com.belvara.mj99.module.like.MyLikeItemActivity;
import com.belvara.mj99.module.like.invalid.WillInvalidActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My likes, the soon-off-shelf likes and the browsing history. */
@RunWith(RobolectricTestRunner.class)
public class LikesTest {

    /** A returning user signed in by mobile: the account on the server, its id and a cookie kept by the app. */
    static String signedIn(LocalServer server, String mobile) {
        String userId = server.backend().addAccount(mobile, "user" + mobile);
        BaseInfo.setCookie("cookie-" + mobile);
        UserIdApi.UserIdResponse user = new UserIdApi.UserIdResponse();
        user.userId = userId;
        user.nick = "user" + mobile;
        LoginPrefs.getInstance().saveUserInfo(user);
        LoginPrefs.getInstance().setLoginType("mobile");
        return userId;
    }

    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MyLikeGoodsBinding goods(Activity activity) {
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment.getView() != null && DataBindingUtil.getBinding(fragment.getView()) instanceof MyLikeGoodsBinding) {
                return DataBindingUtil.getBinding(fragment.getView());
            }
        }
        return null;
    }

    @Test
    public void likesLinkListsTheLikesUnlikesAndClearingInvalidKeepsTheValidOnes() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = signedIn(server, "13900000001");
        server.backend().addLike(userId, "1001");
        server.backend().addLike(userId, "1002");
        server.backend().addLike(userId, "1003");
        server.backend().setOffShelf("1002", true);
        try {
            Activity likes = AppHarness.follow(StartTest.startMain("ml="));
            assertTrue(likes instanceof MyLikeItemActivity);
            assertTrue(AppHarness.waitFor(() -> goods(likes) != null && goods(likes).rvGoodsList.getAdapter() != null
                    && goods(likes).rvGoodsList.getAdapter().getItemCount() == 3, 5000));

            // unliking asks first, then removes the row and the server's like
            View firstRow = goods(likes).rvGoodsList.getLayoutManager().findViewByPosition(0);
            ((com.belvara.mj99.databinding.LikeGoodsItemBinding) DataBindingUtil.getBinding(firstRow)).ivImage.performClick();
            android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            assertTrue(confirm.isShowing());
            assertEquals(Arrays.asList("1001", "1002", "1003"), server.backend().getLikedItemIds(userId));
            confirm.findViewById(R.id.dialog_btn_right).performClick();
            assertTrue(AppHarness.waitFor(() -> server.backend().getLikedItemIds(userId).equals(Arrays.asList("1001", "1002")), 5000));
            assertTrue(AppHarness.waitFor(() -> goods(likes).rvGoodsList.getAdapter().getItemCount() == 2, 5000));

            withText(goods(likes).getRoot(), "清除失效商品").performClick();
            assertTrue("the invalid like is gone on the server",
                    AppHarness.waitFor(() -> server.backend().getLikedItemIds(userId).equals(Arrays.asList("1001")), 5000));
            assertTrue("and the list reloads",
                    AppHarness.waitFor(() -> goods(likes).rvGoodsList.getAdapter().getItemCount() == 1, 5000));
        } finally {
            server.backend().setOffShelf("1002", false);
        }
    }

    @Test
    public void willInvalidLinkListsOnlyLikesSoonOffTheShelf() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = signedIn(server, "13900000002");
        for (String id : new String[]{"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008"}) {
            server.backend().addLike(userId, id);
        }
        Activity soon = AppHarness.follow(StartTest.startMain("wi="));
        assertTrue(soon instanceof WillInvalidActivity);
        ViewGroup content = (ViewGroup) soon.findViewById(android.R.id.content);
        // of the eight liked goods only 1008 is soon off the shelf in the server's data
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(content).contains("休闲卫衣"), 5000));
        assertTrue(!AppHarness.texts(content).contains("碎花连衣裙"));
    }

    @Test
    public void historyLinkListsTheViewedGoodsNewestFirst() throws Exception {
        LocalServer server = AppHarness.server();
        signedIn(server, "13900000003");
        for (String id : new String[]{"1005", "1001"}) {
            Activity screen = AppHarness.follow(StartTest.startMain("iid=" + id));
            assertTrue(AppHarness.waitFor(() -> ((TextView) screen.findViewById(R.id.tv_name)).length() > 0, 5000));
        }
        Activity history = AppHarness.follow(StartTest.startMain("his="));
        assertTrue(history instanceof HistoryActivity);
        ListView list = (ListView) history.findViewById(R.id.list);
        assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000));
        String first = String.join("|", AppHarness.texts(list.getChildAt(0)));
        assertTrue(first, first.contains("碎花连衣裙"));
    }
}
