package com.belvara.mj99;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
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
}
