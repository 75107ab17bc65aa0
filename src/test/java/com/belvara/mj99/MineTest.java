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
}
