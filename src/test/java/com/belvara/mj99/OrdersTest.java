package com.belvara.mj99;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.mj99.cache.TrackOrderPrefs;
import com.belvara.mj99.model.StatusResult;
import com.belvara.mj99.module.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rebate orders screen. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private static ListView orders(Activity fanli) {
        return (ListView) fanli.findViewById(R.id.fanli_list);
    }

    @Test
    public void ordersLinkListsTheUsersOrdersAndClearingInvalidKeepsTheValidOnes() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13700000001");
        server.backend().addOrder(userId, "1001", false, false);
        server.backend().addOrder(userId, "1002", false, true);
        server.backend().addOrder(userId, "1003", false, false);
        Activity fanli = AppHarness.follow(StartTest.startMain("fl=taobao"));
        assertTrue(fanli instanceof FanliActivity);
        assertTrue(AppHarness.waitFor(() -> orders(fanli).getAdapter() != null
                && orders(fanli).getAdapter().getCount() - orders(fanli).getHeaderViewsCount()
                - orders(fanli).getFooterViewsCount() == 3, 5000));
        View clear = fanli.findViewById(R.id.clear_invalid_order);
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        assertTrue("the valid orders stay",
                AppHarness.waitFor(() -> server.backend().getOrderItemIds(userId).equals(Arrays.asList("1001", "1003")), 5000));
        assertTrue(AppHarness.waitFor(() -> "已清除1笔无效订单".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void theOrdersListLoadsTheNextPageAtItsEndAndTheMallTabListsMallOrders() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13700000006");
        for (int i = 0; i < 12; i++) {
            server.backend().addOrder(userId, String.valueOf(1001 + i), false, false);
        }
        server.backend().addOrder(userId, "1020", true, false);
        Activity fanli = AppHarness.follow(StartTest.startMain("fl=taobao"));
        ListView list = orders(fanli);
        assertTrue(AppHarness.waitFor(() -> rows(list) >= 10, 5000));
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue("the second page follows", AppHarness.waitFor(() -> {
            list.layout(0, 0, list.getWidth(), list.getHeight());
            return rows(list) == 12;
        }, 5000));

        fanli.findViewById(R.id.mall).performClick();
        assertTrue(AppHarness.waitFor(() -> fanli.findViewById(R.id.mall).isSelected() && rows(list) == 1, 5000));
    }

    /** The orders link, then the tracking screen from the entry the orders list shows. */
    private static Activity openTrackingScreen() throws Exception {
        Activity fanli = AppHarness.follow(StartTest.startMain("fl=taobao"));
        TextView entry = (TextView) fanli.findViewById(R.id.go_search);
        assertTrue("the tracking entry", AppHarness.waitFor(() -> entry.getVisibility() == View.VISIBLE && entry.length() > 0, 5000));
        entry.performClick();
        Activity track = AppHarness.follow(fanli);
        assertTrue(track instanceof OrderTrackActivity);
        return track;
    }

    @Test
    public void theTrackingScreenPollsAnOrderNotFoundYetEvery30sUntilItsTimeoutThenPollingStops() throws Exception {
        LocalServer server = AppHarness.server();
        LikesTest.signedIn(server, "13700000002");
        // a 5 s timeout from the server, which the orders list stores as it loads
        server.backend().setTrackOrdersTimeout(5000);
        server.backend().setPreloadParam("orderUrl", "https://orders.example/list");
        server.backend().setPreloadParam("orderJs", "AliansBridge.out(document.body.innerText)");
        // the state the tracking screen leaves when it starts a track
        TrackOrderPrefs.getInstance().setTrackOrderInfo("order 88990011");
        TrackOrderPrefs.getInstance().saveTrackOrderResult(new StatusResult("0", "正在为您跟踪订单，请稍后再关注。"));
        TrackOrderPrefs.getInstance().setTrackOrderEnabled(true);
        TrackOrderPrefs.getInstance().setTrackOrderTimeout(5000);
        TrackOrderPrefs.getInstance().updateLastStartCrawlTime();
        long started = System.currentTimeMillis();

        int before = server.backend().getTrackRequests().size();
        try {
            Activity track = openTrackingScreen();
            assertTrue("polled at once", AppHarness.waitFor(() -> server.backend().getTrackRequests().size() == before + 1, 5000));
            AppHarness.waitFor(() -> false, 500);
            AppHarness.advance(29 * 1000);
            AppHarness.waitFor(() -> false, 300);
            assertEquals("not before 30 s", before + 1, server.backend().getTrackRequests().size());
            assertEquals("still tracking", "0", TrackOrderPrefs.getInstance().getTrackOrderResult().status);
            assertFalse(TrackOrderPrefs.getInstance().getTrackOrderInfo().isEmpty());
            assertTrue(AppHarness.texts(track).containsAll(Arrays.asList("正在为您跟踪订单...\n请返回“返利订单”查看跟踪结果", "订单查询")));

            // past the timeout since the track started: the next poll is the last
            AppHarness.waitFor(() -> System.currentTimeMillis() - started > 5500, 6000);
            AppHarness.advance(1000);
            assertTrue("polled again at 30 s", AppHarness.waitFor(() -> server.backend().getTrackRequests().size() == before + 2, 5000));
            assertTrue("the track is dropped", AppHarness.waitFor(() -> TrackOrderPrefs.getInstance().getTrackOrderInfo().isEmpty(), 5000));
            assertEquals("3", TrackOrderPrefs.getInstance().getTrackOrderResult().status);
            int polls = server.backend().getTrackRequests().size();
            AppHarness.advance(120 * 1000);
            AppHarness.waitFor(() -> false, 500);
            assertEquals("no poll after the timeout", polls, server.backend().getTrackRequests().size());
        } finally {
            server.backend().setTrackOrdersTimeout(180 * 1000);
            server.backend().setPreloadParam("orderUrl", "");
            server.backend().setPreloadParam("orderJs", "");
        }
    }

    @Test
    public void flashRebateLinkOpensItsScreenWhichStopsAtTheBlankExtraKeys() throws Exception {
        AppHarness.server();
        Activity flash = AppHarness.follow(StartTest.startMain("ff=10001&success=no&time=2026-12-01&nick=buyer"));
        assertTrue(flash instanceof FlashFanliActivity);
        // FlashFanliActivity:267-270 reads the link's extras under blank keys: none found, the screen closes
        assertTrue(flash.isFinishing());
    }

    @Test
    public void orderComplaintCrawlsTheOrderPageAndAsksTheServerForItsRebate() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13700000004");
        long orderNo = server.backend().addOrder(userId, "1005", false, false);
        server.backend().setOrderCrawl("https://orders.example/detail?orderId=", "javascript:AliansBridge.out(document.title)");
        Activity complaint = AppHarness.follow(StartTest.startMain("qo="));
        assertTrue(complaint instanceof OrderComplaintActivity);
        ((EditText) complaint.findViewById(R.id.order_no)).setText(String.valueOf(orderNo));
        complaint.findViewById(R.id.confirm).performClick();
        String orderPage = "https://orders.example/detail?orderId=" + orderNo;
        assertTrue("the order's page loads", AppHarness.waitFor(() -> LoadedPages.of(orderPage) != null, 5000));
        WebView page = LoadedPages.of(orderPage);

        // the page loads; two seconds later its script runs and reads the order's state
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        AppHarness.advance(2000);
        assertEquals("javascript:AliansBridge.out(document.title)", shadowOf(page).getLastLoadedUrl());
        ((OrderComplaintActivity.OrderStatusBridge) shadowOf(page).getJavascriptInterface("AliansBridge")).out("交易成功,tb-buyer");
        assertTrue("the server's answer on the order", AppHarness.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("百褶半身裙：返8%"), 5000));
        ShadowDialog.getLatestDialog().dismiss();

        // an unpaid order is answered by the app itself
        complaint.findViewById(R.id.confirm).performClick();
        AppHarness.idle();
        ((OrderComplaintActivity.OrderStatusBridge) shadowOf(LoadedPages.of(orderPage)).getJavascriptInterface("AliansBridge")).out("等待买家付款");
        AppHarness.idle();
        assertTrue(AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("订单待付款，确认收货后才能查看返利！"));
    }

    @Test
    public void trackingAnOrderCrawlsTheOrdersPageReportsItAndPollsUntilTheServerFindsIt() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13700000005");
        long orderNo = server.backend().addOrder(userId, "1007", false, false);
        server.backend().setPreloadParam("orderUrl", "https://orders.example/list");
        server.backend().setPreloadParam("orderJs", "AliansBridge.out(document.body.innerText)");
        TrackOrderPrefs.getInstance().saveTrackOrderResult(null);
        try {
            Activity track = openTrackingScreen();
            track.findViewById(R.id.track_order_status_action).performClick();
            AppHarness.idle();

            WebView page = LoadedPages.of("https://orders.example/list");
            assertTrue("the decrypted order page loads", page != null);
            shadowOf(page).getWebViewClient().onPageFinished(page, "https://orders.example/list");
            assertEquals("javascript:AliansBridge.out(document.body.innerText)", shadowOf(page).getLastLoadedUrl());
            Object bridge = shadowOf(page).getJavascriptInterface("AliansBridge");
            java.lang.reflect.Method out = bridge.getClass().getMethod("out", String.class);
            out.setAccessible(true);
            out.invoke(bridge, "订单号 " + orderNo);
            AppHarness.idle();

            assertTrue(AppHarness.waitFor(() -> !server.backend().getCrawlReports().isEmpty(), 5000));
            assertEquals("updateTaobaoOrder", server.backend().getCrawlReports().get(0)[0]);
            assertEquals("订单号 " + orderNo, server.backend().getCrawlReports().get(0)[1]);
            assertEquals("0", TrackOrderPrefs.getInstance().getTrackOrderResult().status);
            AppHarness.advance(30 * 1000);
            assertTrue("polled with the crawled order 30 s later", AppHarness.waitFor(() -> server.backend().getTrackRequests().contains("订单号 " + orderNo), 5000));
            assertTrue(AppHarness.waitFor(() -> "1".equals(TrackOrderPrefs.getInstance().getTrackOrderResult().status), 5000));
        } finally {
            server.backend().setPreloadParam("orderUrl", "");
            server.backend().setPreloadParam("orderJs", "");
        }
    }

    @Test
    public void signedOutAPromptSignsInAndLoadsAndTheInvalidTabListsOnlyInvalidOrders() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = server.backend().addAccount("13700000007", "buyer7");
        server.backend().addOrder(userId, "1001", false, false);
        server.backend().addOrder(userId, "1002", false, true);
        Activity fanli = AppHarness.follow(StartTest.startMain("fl=taobao"));
        assertTrue(fanli instanceof FanliActivity);
        Activity signIn = AppHarness.follow(fanli);
        assertTrue("signed out, the sign-in opens first", signIn instanceof LoginActivity);
        signIn.onBackPressed();
        assertTrue("backed out of it, a prompt", AppHarness.waitFor(() -> fanli.findViewById(R.id.error_text) != null
                && fanli.findViewById(R.id.error_text).isShown(), 5000));
        ((View) fanli.findViewById(R.id.error_text).getParent()).performClick();
        SignInTest.signInWithSmsCode(AppHarness.follow(fanli), server, "13700000007");
        ListView list = orders(fanli);
        assertTrue("the orders load", AppHarness.waitFor(() -> rows(list) == 2, 5000));
        assertFalse(fanli.findViewById(R.id.error_text).isShown());

        AppHarness.advance(100); // a frame lays the tabs out
        View invalidTab = LikesTest.withText(fanli.findViewById(R.id.fanli_type_group), "无效");
        assertTrue("the type tabs show", invalidTab.isShown() && invalidTab.getWidth() > 0);
        invalidTab.performClick();
        assertTrue(AppHarness.waitFor(() -> rows(list) == 1, 5000));
        assertTrue(AppHarness.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("无效"));
    }

    @Test
    public void switchingToAnEmptyMallTabWhileTheNextPageLoadsShowsItEmpty() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13700000008");
        for (int i = 0; i < 12; i++) {
            server.backend().addOrder(userId, String.valueOf(1001 + i), false, false);
        }
        Activity fanli = AppHarness.follow(StartTest.startMain("fl=taobao"));
        ListView list = orders(fanli);
        assertTrue(AppHarness.waitFor(() -> rows(list) == 10, 5000));
        int count = list.getAdapter().getCount();
        shadowOf(list).getOnScrollListener().onScroll(list, count - 1, 1, count); // the next page is asked for
        fanli.findViewById(R.id.mall).performClick();
        list.scrollListBy(list.getHeight()); // the user scrolls on while the tab loads
        AppHarness.waitFor(() -> false, 1500);
        assertEquals("no mall orders", 0, rows(list));
        assertTrue(fanli.findViewById(R.id.empty).isShown());
    }

    @Test
    public void aComplaintScreenTakenDownWhileItLooksUpAnOrderShowsNoTimeoutDialog() throws Exception {
        AppHarness.server().backend().setOrderCrawl("https://orders.example/detail?orderId=", "javascript:AliansBridge.out(document.title)");
        Activity complaint = AppHarness.follow(StartTest.startMain("qo="));
        ((EditText) complaint.findViewById(R.id.order_no)).setText("1234567890");
        complaint.findViewById(R.id.confirm).performClick();
        assertTrue("the lookup runs", AppHarness.waitFor(() -> LoadedPages.of("https://orders.example/detail?orderId=1234567890") != null, 5000));
        AppHarness.destroy(complaint); // the system takes the screen down, as on a rotation
        AppHarness.advance(6000);
        assertTrue("no dialog after the screen is gone", ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
