package com.belvara.mj99;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Test
    public void mineTabShowsTheSignedInUserFromTheServer() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340001");
        server.backend().addLike(userId, "1001");
        MainActivity main = StartTest.startMain(null);
        main.findViewById(R.id.label_2).performClick();
        Activity mine = AppHarness.currentTab(main);
        android.widget.TextView nick = (android.widget.TextView) mine.findViewById(R.id.nick);
        assertTrue(AppHarness.waitFor(() -> "user13812340001".contentEquals(nick.getText()), 5000));
        assertFalse(mine.findViewById(R.id.unlogin).isShown());
    }

    @Test
    public void messageCentreListsTheUnreadGroupAndOpensItsMessages() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340002");
        server.backend().addMessage(userId, "返利到账", "您的返利已到账");
        Activity centre = AppHarness.follow(StartTest.startMain("msgl="));
        assertTrue(centre instanceof HomeMessageActivity);
        android.widget.ListView groups = (android.widget.ListView) centre.findViewById(R.id.list);
        assertTrue(AppHarness.waitFor(() -> groups.getAdapter().getCount() == 1 && groups.getChildCount() == 1, 5000));
        assertTrue(AppHarness.texts(groups.getChildAt(0)).contains("系统消息"));

        groups.performItemClick(groups.getChildAt(0), 0, 0);
        Activity list = AppHarness.follow(centre);
        assertTrue(list instanceof SysMessageActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(list).contains("返利到账"), 5000));
        assertTrue("read once listed", AppHarness.waitFor(() -> server.backend().getUnreadCount(userId) == 0, 5000));
    }
}
