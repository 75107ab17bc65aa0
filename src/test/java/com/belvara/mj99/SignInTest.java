package com.belvara.mj99;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.databinding.ActivityLoginBinding;
import com.belvara.mj99.module.login.LoginActivity;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.login.TaobaoLoginActivity;
import com.belvara.mj99.module.login.VerifyTaobaoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in with a mobile and an SMS code, from the mine tab's sign-in entry. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static ActivityLoginBinding loginScreen(LocalServer server) throws Exception {
        server.backend().setPreloadParam("mobileRegex", "^1[3-9]\\d{9}$");
        Activity mine = MineTest.startMineTab();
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

    /** Signs in on the sign-in screen {@code login} with a mobile and the code the server texts to it. */
    static void signInWithSmsCode(Activity login, LocalServer server, String mobile) throws Exception {
        assertTrue(login instanceof LoginActivity);
        AppHarness.advance(100);
        submitSmsCode(DataBindingUtil.getBinding(((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0)), server, mobile);
        assertTrue("signed in", AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
    }

    /** Asks the server for a code for {@code mobile}, types the code it texts and taps sign in. */
    private static void submitSmsCode(ActivityLoginBinding screen, LocalServer server, String mobile) throws Exception {
        screen.etPassword.setText(mobile);
        sendCode(screen).performClick();
        assertTrue(AppHarness.waitFor(() -> server.backend().getSmsCode(mobile) != null, 5000));
        screen.etAccount.setText(server.backend().getSmsCode(mobile));
        AppHarness.advance(100);
        signIn(screen).performClick();
    }

    @Test
    public void aSignedInUsersScreenOpenedSignedOutOpensTheSignInFirstAndLoadsAfterIt() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = server.backend().addAccount("13512340009", "reader");
        server.backend().addMessage(userId, "system", "返利到账", "您的返利已到账");
        Activity messages = AppHarness.follow(StartTest.startMain("msg=system"));
        assertTrue(messages instanceof SysMessageActivity);
        signInWithSmsCode(AppHarness.follow(messages), server, "13512340009");
        assertTrue("the user's messages", AppHarness.waitFor(() -> AppHarness.texts(messages).contains("返利到账"), 5000));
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

        // next time the mobile is offered to pick
        LoginManager.getInstance().logout(null, null);
        AppHarness.idle();
        ActivityLoginBinding again = loginScreen(server);
        android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> stored = again.rvAccounts.getAdapter();
        for (int i = 0; i < stored.getItemCount(); i++) {
            android.support.v7.widget.RecyclerView.ViewHolder row = stored.createViewHolder(again.rvAccounts, 0);
            stored.bindViewHolder(row, i);
            DataBindingUtil.getBinding(row.itemView).executePendingBindings();
            if ("13512345678".contentEquals(((android.widget.TextView) row.itemView).getText())) {
                row.itemView.performClick();
            }
        }
        assertEquals("13512345678", again.etPassword.getText().toString());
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

    /** Opens the Taobao authorization page from {@code from} and lets Taobao redirect back with the account. */
    private static void authorizeOnTaobao(Activity from, String taobaoUserId, String nick) throws Exception {
        Activity oauth = AppHarness.follow(from);
        assertTrue(oauth instanceof TaobaoLoginActivity);
        WebView page = (WebView) oauth.findViewById(R.id.wv_taobao_login);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize"));
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://m.shop.example/iphone/login.jsp"
                + "#access_token=t0&taobao_user_id=" + taobaoUserId + "&taobao_user_nick=" + nick + "&taobao_open_uid=ou" + taobaoUserId);
        assertTrue(oauth.isFinishing());
        AppHarness.destroy(oauth);
    }

    @Test
    public void taobaoSignInThroughTheAuthorizationPageSignsInAndSchedulesTheOrderCrawlButACancelledOneIsRefused() throws Exception {
        LocalServer server = AppHarness.server();
        server.backend().setPreloadParam("orderUrl", "https://orders.example/list");
        server.backend().setPreloadParam("orderJs", "AliansBridge.out(document.body.innerText)");
        try {
            ActivityLoginBinding login = loginScreen(server);
            Activity loginActivity = (Activity) login.getRoot().getContext();
            LikesTest.withText(login.getRoot(), "淘宝授权登录").performClick();
            Activity cancelled = AppHarness.follow(loginActivity);
            cancelled.finish(); // back out of the authorization page
            AppHarness.destroy(cancelled);
            assertTrue(ShadowToast.showedToast("淘宝授权失败"));
            assertFalse(LoginManager.getInstance().isLoggedIn());

            LikesTest.withText(login.getRoot(), "淘宝授权登录").performClick();
            authorizeOnTaobao(loginActivity, "2088001", "tbbuyer");
            assertTrue("signed in", AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
            assertEquals("tbbuyer", LoginPrefs.getInstance().getUserNick());
            assertTrue("the order crawl runs for a Taobao account",
                    AppHarness.waitFor(() -> LoadedPages.of("https://orders.example/list") != null, 5000));
        } finally {
            LoginManager.getInstance().logout(null, null);
            AppHarness.idle();
            server.backend().setPreloadParam("orderUrl", "");
            server.backend().setPreloadParam("orderJs", "");
        }
    }

    @Test
    public void aNewMobileOnADeviceWithATaobaoAccountBindsItOrSkipsToANewAccount() throws Exception {
        LocalServer server = AppHarness.server();
        ActivityLoginBinding login = loginScreen(server);
        LikesTest.withText(login.getRoot(), "淘宝授权登录").performClick();
        authorizeOnTaobao((Activity) login.getRoot().getContext(), "2088002", "tbseller");
        assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
        String taobaoUser = LoginPrefs.getInstance().getUserId();
        LoginManager.getInstance().logout(null, null);
        AppHarness.idle();

        // two new mobiles on this device: the first skips the Taobao account, the second binds it
        for (String mobile : new String[]{"13512340001", "13512340002"}) {
            ActivityLoginBinding screen = loginScreen(server);
            submitSmsCode(screen, server, mobile);
            Activity loginActivity = (Activity) screen.getRoot().getContext();
            assertTrue(AppHarness.waitFor(() -> shadowOf(loginActivity).peekNextStartedActivity() != null, 5000));
            Activity verify = AppHarness.follow(loginActivity);
            assertTrue(verify instanceof VerifyTaobaoActivity);
            assertTrue(AppHarness.texts(verify).contains("tbseller"));
            if (mobile.endsWith("1")) {
                LikesTest.withText(verify.getWindow().getDecorView(), "跳过，直接登录").performClick();
                assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
                assertFalse("a new account", taobaoUser.equals(LoginPrefs.getInstance().getUserId()));
            } else {
                LikesTest.withText(verify.getWindow().getDecorView(), "验证淘宝账号").performClick();
                authorizeOnTaobao(verify, "2088002", "tbseller");
                assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
                assertEquals("the Taobao account, now bound", taobaoUser, LoginPrefs.getInstance().getUserId());
            }
            LoginManager.getInstance().logout(null, null);
            AppHarness.idle();
        }
    }
}
