package com.belvara.mj99;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvara.mj99.cache.TrackOrderPrefs;
import com.belvara.mj99.model.StatusResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

    @Test
    public void aTrackedOrderIsPolledEvery30sUntilItsTimeoutThenPollingStops() throws Exception {
        LocalServer server = AppHarness.server();
        LikesTest.signedIn(server, "13700000002");
        server.backend().setTrackOrdersTimeout(90 * 1000);
        // the state the order-track screen leaves when it starts a track
        TrackOrderPrefs.getInstance().setTrackOrderInfo("order 88990011");
        TrackOrderPrefs.getInstance().saveTrackOrderResult(new StatusResult("0", "正在为您跟踪订单，请稍后再关注。"));
        TrackOrderPrefs.getInstance().setTrackOrderEnabled(true);
        TrackOrderPrefs.getInstance().setTrackOrderTimeout(90 * 1000);
        TrackOrderPrefs.getInstance().updateLastStartCrawlTime();

        AppHarness.follow(StartTest.startMain("fl=taobao"));
        assertTrue("polled at once", AppHarness.waitFor(() -> server.backend().getTrackRequests().size() == 1, 5000));
        AppHarness.waitFor(() -> false, 1000);
        AppHarness.advance(29 * 1000);
        AppHarness.waitFor(() -> false, 300);
        assertEquals("not before 30 s", 1, server.backend().getTrackRequests().size());

        // the track started two minutes ago, past its 90 s timeout: the next poll is the last
        java.lang.reflect.Field store = TrackOrderPrefs.class.getDeclaredField("prefs");
        store.setAccessible(true);
        ((android.content.SharedPreferences) store.get(TrackOrderPrefs.getInstance())).edit().putLong("lastStartCrawlTime", System.currentTimeMillis() - 120 * 1000).commit();
        AppHarness.advance(1000);
        assertTrue("polled again at 30 s", AppHarness.waitFor(() -> server.backend().getTrackRequests().size() == 2, 5000));
        assertTrue(AppHarness.waitFor(() -> "3".equals(TrackOrderPrefs.getInstance().getTrackOrderResult().status), 5000));
        int polls = server.backend().getTrackRequests().size();
        assertEquals("3", TrackOrderPrefs.getInstance().getTrackOrderResult().status);
        AppHarness.advance(120 * 1000);
        AppHarness.waitFor(() -> false, 500);
        assertEquals("no poll after the timeout", polls, server.backend().getTrackRequests().size());
    }

    @Test
    public void flashRebateLinkSavesTheOwnersAlipayAndShowsAnotherUserTheSignInPanel() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13700000003");
        Activity flash = AppHarness.follow(StartTest.startMain("ff=" + userId + "&success=no&time=2026-12-01&nick=buyer"));
        assertTrue(flash instanceof FlashFanliActivity);
        assertEquals(View.VISIBLE, flash.findViewById(R.id.lightning_zhifubao_ll).getVisibility());
        assertTrue(((TextView) flash.findViewById(R.id.lightning_info)).getText().toString().contains("您于2026-12-01购买"));
        View submit = flash.findViewById(R.id.lightning_view_order);
        assertFalse("nothing typed yet", submit.isEnabled());
        ((EditText) flash.findViewById(R.id.keyword_edit)).setText("buyer@example.com");
        submit.performClick();
        assertTrue(AppHarness.waitFor(() -> "buyer@example.com".equals(server.backend().getAlipay(userId)), 5000));
        assertTrue("done on success", AppHarness.waitFor(flash::isFinishing, 5000));

        Activity other = AppHarness.follow(StartTest.startMain("ff=99999&success=yes&time=2026-12-02&nick=someone"));
        assertEquals(View.VISIBLE, other.findViewById(R.id.unlogin_panel).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.lightning_panel).getVisibility());
        assertTrue(((TextView) other.findViewById(R.id.tips)).getText().toString().startsWith("亲爱的someone"));
    }
}
