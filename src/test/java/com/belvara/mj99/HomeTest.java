package com.belvara.mj99;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.mj99.api.model.UserIdApi;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.model.StyledText;
import com.belvara.mj99.model.PaletteStyledText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home list, product lists by link, and item detail. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static ListView shownList(Activity activity) {
        return (ListView) find(activity.getWindow().getDecorView(), R.id.item_list);
    }

    private static View find(View view, int id) {
        if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list to its end, as the user does, and returns whether a further page was loaded. */
    static boolean scrollToEnd(ListView list) throws Exception {
        int before = list.getAdapter().getCount();
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScroll(list, before - 1, 1, before);
        return AppHarness.waitFor(() -> list.getAdapter().getCount() > before, 2000);
    }

    @Test
    public void homeTabPagesTheServersGoodsTwoARowUntilTheLastPage() throws Exception {
        AppHarness.server();
        MainActivity main = StartTest.startMain(null);
        Activity home = AppHarness.currentTab(main);
        assertTrue(AppHarness.waitFor(() -> shownList(home) != null
                && shownList(home).getAdapter() != null && shownList(home).getAdapter().getCount() > 0, 5000));
        ListView list = shownList(home);
        assertEquals("12 goods, two a row", 6, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        int pages = 1;
        while (scrollToEnd(list)) {
            pages++;
        }
        assertTrue("more than one page", pages > 1);
        int last = list.getAdapter().getCount();
        assertTrue("the last page ends loading", !scrollToEnd(list) && list.getAdapter().getCount() == last);
    }

    @Test
    public void listLinkShowsItsTitleAndItsOwnGoods() throws Exception {
        AppHarness.server();
        MainActivity main = StartTest.startMain("sid=list1&cid=2");
        Activity listScreen = AppHarness.follow(main);
        assertTrue(listScreen instanceof ItemListActivity);
        assertEquals("list1", listScreen.getIntent().getStringExtra("listId"));
        assertTrue(AppHarness.waitFor(() -> shownList(listScreen) != null
                && shownList(listScreen).getChildCount() > shownList(listScreen).getHeaderViewsCount(), 5000));
        assertEquals("当季新品", ((TextView) listScreen.findViewById(R.id.title)).getText().toString());
        ListView list = shownList(listScreen);
        // the link's cid is read under a blank extra key (ItemListActivity:110): the list is not filtered by it
        assertEquals("the list's eight goods, two a row", 4,
                list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        String firstRow = String.join("|", AppHarness.texts(list.getChildAt(list.getHeaderViewsCount())));
        assertTrue(firstRow, firstRow.contains("碎花连衣裙") && firstRow.contains("雪纺衬衫"));
    }

    @Test
    public void itemDetailFromTheHomeListLikesUnlikesAndBuys() throws Exception {
        LocalServer server = AppHarness.server();
        MainActivity main = StartTest.startMain(null);
        String userId = server.backend().addAccount("13800000001", "tester");
        UserIdApi.UserIdResponse user = new UserIdApi.UserIdResponse();
        user.userId = userId;
        user.nick = "tester";
        LoginPrefs.getInstance().saveUserInfo(user);

        Activity home = AppHarness.currentTab(main);
        assertTrue(AppHarness.waitFor(() -> shownList(home) != null
                && shownList(home).getChildCount() > shownList(home).getHeaderViewsCount(), 5000));
        ListView list = shownList(home);
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_1).performClick();
        Activity detail = AppHarness.follow(home);
        assertTrue(detail instanceof ItemDetailActivity);
        TextView name = (TextView) detail.findViewById(R.id.tv_name);
        assertTrue(AppHarness.waitFor(() -> "碎花连衣裙".contentEquals(name.getText()), 5000));
        assertEquals("19.90", ((TextView) detail.findViewById(R.id.price)).getText().toString());

        View likeText = detail.findViewById(R.id.like_text);
        detail.findViewById(R.id.like_group).performClick();
        assertTrue("liked on the server",
                AppHarness.waitFor(() -> server.backend().getLikedItemIds(userId).contains("1001"), 5000));
        assertTrue(AppHarness.waitFor(() -> likeText.isSelected() && detail.findViewById(R.id.like_group).isClickable(), 5000));
        detail.findViewById(R.id.like_group).performClick();
        assertTrue("unliked on the server",
                AppHarness.waitFor(() -> !server.backend().getLikedItemIds(userId).contains("1001"), 5000));
        assertTrue(AppHarness.waitFor(() -> !likeText.isSelected(), 5000));

        detail.findViewById(R.id.go_buy).performClick();
        android.content.Intent buy = shadowOf(detail).getNextStartedActivity();
        assertNotNull(buy);
        assertEquals("1001", buy.getStringExtra("itemId"));
        assertTrue(buy.getComponent().getClassName().endsWith("BuyActivity"));
        Activity buyPage = AppHarness.start(buy);
        assertTrue(WebTest.loaded(WebTest.webView(buyPage.getWindow().getDecorView())).contains("item.shop.example/item.htm?id=1001"));
    }

    @Test
    public void aLikeTheServerRefusesRevertsTheHeart() throws Exception {
        AppHarness.server();
        // signed out: the server refuses the like
        Activity detail = AppHarness.follow(StartTest.startMain("iid=1002"));
        assertTrue(AppHarness.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000));
        View likeText = detail.findViewById(R.id.like_text);
        detail.findViewById(R.id.like_group).performClick();
        assertTrue(likeText.isSelected());
        assertTrue(AppHarness.waitFor(() -> !likeText.isSelected() && detail.findViewById(R.id.like_group).isClickable(), 5000));
    }

    @Test
    public void homeTitleBarShowsUnreadMessagesAndOpensSearchScanAndMessages() throws Exception {
        LocalServer server = AppHarness.server();
        // a returning signed-in user with an unread message
        String userId = server.backend().addAccount("13800000002", "returning");
        server.backend().addMessage(userId, "system", "欢迎", "新人礼包已到账");
        BaseInfo.setCookie("returning-cookie");
        UserIdApi.UserIdResponse user = new UserIdApi.UserIdResponse();
        user.userId = userId;
        user.nick = "returning";
        LoginPrefs.getInstance().saveUserInfo(user);
        MainActivity main = StartTest.startMain(null);
        Activity home = AppHarness.currentTab(main);
        View dot = home.findViewById(R.id.rtv_message_dot);
        assertTrue("the unread dot", AppHarness.waitFor(() -> dot.getVisibility() == View.VISIBLE, 5000));

        int[] entries = {R.id.rl_home_search_bar, R.id.iv_scan, R.id.fl_home_message};
        Class<?>[] screens = {HomeSearchActivity.class,
                com.belvara.mj99.module.capture.activity.CaptureActivity.class, HomeMessageActivity.class};
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            android.content.Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void aBoldRunOfAPriceOrRebateTextLeavesTheRunsAfterItPlain() throws Exception {
        org.json.JSONArray runs = new org.json.JSONArray("[{\"text\":\"¥9.90\",\"colorStyle\":\"0\",\"fontStyle\":\"0\",\"isBold\":\"yes\"},{\"text\":\" 返2%\",\"colorStyle\":\"0\",\"fontStyle\":\"0\"}]");
        android.text.Spanned line = StyledText.buildSpannable(java.util.Arrays.asList(
                new StyledText(runs.getJSONObject(0)), new StyledText(runs.getJSONObject(1))));
        android.text.Spanned line2 = PaletteStyledText.buildText(org.robolectric.RuntimeEnvironment.getApplication(), java.util.Arrays.asList(
                new PaletteStyledText(runs.getJSONObject(0)), new PaletteStyledText(runs.getJSONObject(1))));
        for (android.text.Spanned text : java.util.Arrays.asList(line, line2)) {
            assertEquals("¥9.90 返2%", text.toString());
            android.text.style.StyleSpan[] bold = text.getSpans(0, text.length(), android.text.style.StyleSpan.class);
            assertEquals(1, bold.length);
            assertEquals("the bold ends with its run", 5, text.getSpanEnd(bold[0]));
        }
    }

    @Test
    public void aSignInFromTheBuyPageRefreshesTheDetailOnceOnReturn() throws Exception {
        LocalServer server = AppHarness.server();
        ItemDetailActivity detail = (ItemDetailActivity) AppHarness.follow(StartTest.startMain("iid=1002"));
        assertTrue(AppHarness.waitFor(() -> ((TextView) detail.findViewById(R.id.tv_name)).length() > 0, 5000));
        detail.findViewById(R.id.go_buy).performClick(); // signed out: the buy page signs in
        LikesTest.signedIn(server, "13800000003");
        android.app.Instrumentation back = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(detail);
        back.callActivityOnResume(detail);
        assertTrue("refreshed for the signed-in user", detail.isProgressShowing());
        assertTrue(AppHarness.waitFor(() -> !detail.isProgressShowing(), 5000));

        back.callActivityOnPause(detail);
        back.callActivityOnResume(detail);
        assertTrue("not again on a later return", !detail.isProgressShowing());
    }
}
