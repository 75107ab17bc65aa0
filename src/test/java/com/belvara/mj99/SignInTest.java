package com.belvara.mj99;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;

import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.databinding.ActivityLoginBinding;
import com.belvara.mj99.module.login.LoginActivity;
import com.belvara.mj99.module.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Sign-in with a mobile and an SMS code, from the mine tab's sign-in entry. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static ActivityLoginBinding loginScreen(LocalServer server) throws Exception {
        server.backend().setPreloadParam("mobileRegex", "^1[3-9]\\d{9}$");
        MainActivity main = StartTest.startMain(null);
        main.findViewById(R.id.label_2).performClick();
        Activity mine = AppHarness.currentTab(main);
        assertTrue(mine instanceof MineHomeActivity);
        assertTrue(AppHarness.waitFor(() -> mine.findViewById(R.id.login).isShown(), 5000));
        mine.findViewById(R.id.login).performClick();
        Activity login = AppHarness.follow(mine);
        assertTrue(login instanceof LoginActivity);
        AppHarness.advance(100); // a frame: the binding attaches its text watchers
        return DataBindingUtil.getBinding(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** The send-code button stands beside the code field; the sign-in button says 登录. */
    private static android.view.View sendCode(ActivityLoginBinding login) {
        ViewGroup row = (ViewGroup) login.etAccount.getParent();
        return row.getChildAt(row.indexOfChild(login.etAccount) + 1);
    }

    private static android.view.View signIn(ActivityLoginBinding login) {
        return LikesTest.withText(login.getRoot(), "登录");
    }

    @Test
    public void mobileAndSmsCodeSignIn() throws Exception {
        LocalServer server = AppHarness.server();
        ActivityLoginBinding login = loginScreen(server);
        login.etPassword.setText("13512345678");
        sendCode(login).performClick();
        assertTrue("the server texted a code",
                AppHarness.waitFor(() -> server.backend().getSmsCode("13512345678") != null, 5000));
        login.etAccount.setText(server.backend().getSmsCode("13512345678"));
        AppHarness.advance(100);
        assertTrue(signIn(login).isEnabled());
        signIn(login).performClick();
        assertTrue("signed in", AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
        assertEquals("135****5678", LoginPrefs.getInstance().getUserNick());
    }

    @Test
    public void aWrongCodeIsRefusedAndAMalformedMobileNeverReachesTheServer() throws Exception {
        LocalServer server = AppHarness.server();
        ActivityLoginBinding login = loginScreen(server);
        int requests = server.backend().getCodeRequests().size();
        login.etPassword.setText("12345");
        sendCode(login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        AppHarness.waitFor(() -> false, 500);
        assertEquals(requests, server.backend().getCodeRequests().size());

        login.etPassword.setText("13612345678");
        sendCode(login).performClick();
        assertTrue(AppHarness.waitFor(() -> server.backend().getSmsCode("13612345678") != null
                && ShadowToast.showedToast("验证码已发送"), 5000));
        login.etAccount.setText("000000".equals(server.backend().getSmsCode("13612345678")) ? "111111" : "000000");
        AppHarness.advance(100);
        signIn(login).performClick();
        assertTrue(AppHarness.waitFor(() -> ShadowToast.showedToast("验证码错误"), 5000));
        assertFalse(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void logoutFromTheSettingsSignsOutAndClearsTheAccount() throws Exception {
        LocalServer server = AppHarness.server();
        LikesTest.signedIn(server, "13812340000");
        MainActivity main = StartTest.startMain(null);
        assertTrue(LoginManager.getInstance().isLoggedIn());
        main.findViewById(R.id.label_2).performClick();
        Activity mine = AppHarness.currentTab(main);
        mine.findViewById(R.id.setting).performClick();
        Activity settings = AppHarness.follow(mine);
        assertTrue(settings instanceof SettingActivity);
        settings.findViewById(R.id.logout).performClick();
        assertTrue(AppHarness.waitFor(settings::isFinishing, 5000));
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals("", LoginPrefs.getInstance().getUserId());
    }
}
