package com.belvara.mj99;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import android.databinding.DataBindingUtil;

import com.belvara.mj99.databinding.ActionBarBuyBinding;
import com.belvara.mj99.databinding.MjdActionBarBinding;
import com.belvara.mj99.module.capture.activity.CaptureActivity;
import com.belvara.mj99.module.capture.camera.FrameSource;
import com.belvara.mj99.cache.LoginPrefs;
import com.belvara.mj99.control.DeepLinkRouter;
import com.belvara.mj99.module.login.LoginActivity;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.module.web.DownloadWebActivity;
import com.belvara.mj99.module.web.FanliHelpActivity;
import com.belvara.mj99.module.web.TitleWebActivity;
import com.belvara.mj99.module.web.tb.BCWebActivity;
import com.belvara.mj99.module.web.tb.StealthBuyActivity;
import com.belvara.mj99.module.web.tb.TrolleyActivity;
import com.belvara.mj99.module.web.mjd.JDMallActivity;
import com.belvara.mj99.module.web.mjd.JDTrolleyActivity;
import com.belvara.mj99.module.web.tb.TBWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page the web view was last sent to, through the cookie-writing page or not, decoded. */
    static String loaded(WebView web) throws Exception {
        return URLDecoder.decode(shadowOf(web).getLastLoadedUrl(), "UTF-8");
    }

    /** The cookie-writing page redirects to url, which loads. */
    private static void redirected(WebView web, String url) {
        web.loadUrl(url);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The binding of a shop page's rebate bar. */
    private static <T extends android.databinding.ViewDataBinding> T bar(Activity page) {
        return DataBindingUtil.getBinding(((ViewGroup) page.findViewById(R.id.fl_tb_web_container)).getChildAt(0));
    }

    @Test
    public void anAppLinkInAPageOpensItsScreenAndAnUnknownSchemeIsNotOpened() throws Exception {
        LocalServer server = AppHarness.server();
        Activity page = AppHarness.follow(StartTest.startMain("bw=" + server.url() + "page.html"));
        assertTrue(page instanceof BaseWebActivity);
        WebView web = webView(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "taofen8-master://iid?id=1003"));
        AppHarness.idle();
        android.content.Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1003", opened.getStringExtra("itemId"));

        client.shouldOverrideUrlLoading(web, "unknownapp://pay?id=1");
        AppHarness.idle();
        assertNull("a scheme off the white list is not opened", shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void backWalksThePagesHistoryBeforeLeaving() throws Exception {
        AppHarness.server();
        Activity page = AppHarness.follow(StartTest.startMain("bw=https://news.shop.example/list"));
        WebView web = webView(page.getWindow().getDecorView());
        // the engine's history: the list, then a link the user followed in it
        shadowOf(web).pushEntryToHistory("https://news.shop.example/list");
        shadowOf(web).pushEntryToHistory("https://news.shop.example/article/2");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals("back to the list", 1, shadowOf(web).getGoBackInvocations());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void aPageOfARuleHostGetsTheServersScriptAndAnUnknownLinkTypeOpensTheDownloadPage() throws Exception {
        LocalServer server = AppHarness.server();
        server.backend().addPageScript("news.shop.example", "/article/", "document.querySelector('.ad').remove()");
        Activity page = AppHarness.follow(StartTest.startMain("bw=https://news.shop.example/article/1"));
        WebView web = webView(page.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://news.shop.example/article/1");
        assertEquals("javascript:document.querySelector('.ad').remove()", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "taofen8-master://newkind?id=7");
        Activity download = AppHarness.follow(page);
        assertTrue(download instanceof DownloadWebActivity);
        WebView downloadPage = webView(download.getWindow().getDecorView());
        shadowOf(downloadPage).getDownloadListener().onDownloadStart("https://m.vendor.example/app.apk", "", "", "application/vnd.android.package-archive", 1);
        android.content.Intent handedOn = shadowOf(download).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("https://m.vendor.example/app.apk", handedOn.getDataString());
    }

    @Test
    public void aTaobaoPageOpensThroughTheCookiePageAndItsBarShowsTheRebateAndLikesTheGood() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13600000001");
        String item = "https://item.shop.example/item.htm?id=1004";
        Activity page = AppHarness.follow(StartTest.startMain("tw=" + item));
        assertTrue(page instanceof TBWebActivity);
        WebView web = webView(page.getWindow().getDecorView());
        String first = shadowOf(web).getLastLoadedUrl();
        assertTrue("through the cookie-writing page", first.startsWith("https://m.shop.example/s/writecookie?sign="));
        assertTrue(loaded(web).contains("item.shop.example/item.htm?id"));

        redirected(web, item);
        ActionBarBuyBinding bar = bar(page);
        bar.titleText.performClick();
        assertTrue(AppHarness.waitFor(() -> bar.rebateText.getText().toString().startsWith("本商品返"), 5000));

        bar.likeLayout.performClick();
        assertTrue(AppHarness.waitFor(() -> server.backend().getLikedItemIds(userId).contains("1004"), 5000));
    }

    @Test
    public void theRebateBarsHelpOpensTheRulesPageTitledForTheGood() throws Exception {
        LocalServer server = AppHarness.server();
        LikesTest.signedIn(server, "13600000005");
        server.backend().setRebateHelpUrl("https://help.shop.example/rebate");
        try {
            String item = "https://item.shop.example/item.htm?id=1011";
            Activity page = AppHarness.follow(StartTest.startMain("k=" + item));
            WebView web = webView(page.getWindow().getDecorView());
            redirected(web, item);
            ActionBarBuyBinding bar = bar(page);
            bar.titleText.performClick();
            assertTrue(AppHarness.waitFor(() -> bar.rebateImage.getVisibility() == View.VISIBLE, 5000));
            bar.rebateImage.performClick();
            Activity help = AppHarness.follow(page);
            assertTrue(help instanceof FanliHelpActivity);
            assertTrue(AppHarness.texts(help).toString().contains("返利说明"));
            assertTrue(loaded(webView(help.getWindow().getDecorView()))
                    .contains("help.shop.example/rebate"));
        } finally {
            server.backend().setRebateHelpUrl("");
        }
    }

    @Test
    public void aJdPageShowsTheMallTipsAndItsBarQueriesTheRebateAndLikesTheGood() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13600000002");
        server.backend().setMallTips("jd", "京东商城", "京东下单也有返利", "");
        Activity page = AppHarness.follow(StartTest.startMain("mjd=https://item.jd.example/1005.html&mallId=jd"));
        assertTrue(page instanceof JDMallActivity);
        MjdActionBarBinding bar = bar(page);
        assertTrue(AppHarness.waitFor(() -> "京东下单也有返利".contentEquals(bar.tvBuyActionPromptLeft.getText()), 5000));
        WebView web = webView(page.getWindow().getDecorView());
        redirected(web, "https://item.jd.example/1005.html");

        bar.rtvBuyAction.performClick();
        assertTrue(AppHarness.waitFor(() -> bar.tvBuyActionStatus.getText().toString().startsWith("本商品返"), 5000));
        bar.rlBuyActionSecond.performClick();
        assertTrue(AppHarness.waitFor(() -> server.backend().getLikedItemIds(userId).contains("1005"), 5000));
    }

    @Test
    public void theJdCartSendsAGoodsPageThroughTheSpreadLink() throws Exception {
        AppHarness.server();
        Activity cart = AppHarness.follow(StartTest.startMain(
                "cjd=https://cart.jd.example/cart&spreadUrl=https://union.jd.example/click?to=&tourUrl=&spreadRegex=item\\.jd"));
        assertTrue(cart instanceof JDTrolleyActivity);
        WebView web = webView(cart.getWindow().getDecorView());
        assertTrue(loaded(web).contains("cart.jd.example/cart"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://item.jd.example/1006.html"));
        String spread = URLDecoder.decode(loaded(web), "UTF-8");
        assertTrue(spread, spread.contains("union.jd.example/click?to=https://item.jd.example/1006.html"));
    }

    @Test
    public void scanningAGoodsQrCodeOpensItsDetail() throws Exception {
        AppHarness.server();
        java.io.File image = java.io.File.createTempFile("scan", ".png");
        com.google.zxing.common.BitMatrix code = new com.google.zxing.qrcode.QRCodeWriter().encode(
                "https://item.shop.example/item.htm?id=1007", com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
        java.awt.image.BufferedImage png = new java.awt.image.BufferedImage(240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                png.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        javax.imageio.ImageIO.write(png, "png", image);
        FrameSource.setImageFile(image);
        try {
            Activity scan = AppHarness.follow(StartTest.startMain("qr="));
            assertTrue(scan instanceof CaptureActivity);
            assertTrue(AppHarness.waitFor(scan::isFinishing, 5000));
            android.content.Intent opened = shadowOf(scan).getNextStartedActivity();
            assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("1007", opened.getStringExtra("itemId"));
        } finally {
            FrameSource.setImageFile(null);
        }
    }

    @Test
    public void anAppSchemeLinkFromOutsideOpensItsScreen() throws Exception {
        AppHarness.server();
        StartTest.startMain(null);
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("taofen8-master://iid?id=1009"));
        android.content.pm.ResolveInfo handler = org.robolectric.RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(view, 0);
        assertEquals(LinkTaoFenActivity.class.getName(), handler.activityInfo.name);
        Activity link = AppHarness.start(view.setClassName(handler.activityInfo.packageName, handler.activityInfo.name));
        assertTrue(link.isFinishing());
        android.content.Intent opened = shadowOf(link).getNextStartedActivity();
        assertEquals(ItemDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1009", opened.getStringExtra("itemId"));
    }

    @Test
    public void aTitledPageAsksForSignInTakesTheTaobaoCallbackAndCopiesText() throws Exception {
        LocalServer server = AppHarness.server();
        Activity page = AppHarness.follow(StartTest.startMain("wl=https://act.shop.example/event"));
        assertTrue(page instanceof TitleWebActivity);
        WebView web = webView(page.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "native-check://login/?callback=https://act.shop.example/prize"));
        assertEquals("signed out: the sign-in screen", LoginActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        client.shouldOverrideUrlLoading(web, "http://m.shop.example/iphone/login.jsp#access_token=t1&taobao_user_id=2088003&taobao_user_nick=tbfan&taobao_open_uid=ou3");
        assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
        assertEquals("tbfan", LoginPrefs.getInstance().getUserNick());
        assertTrue(client.shouldOverrideUrlLoading(web, "native-check://login/?callback=https://act.shop.example/prize"));
        assertTrue("signed in: the callback page", loaded(web).contains("act.shop.example/prize"));

        assertTrue(client.shouldOverrideUrlLoading(web, "clipboard://shop.example?text=TF8CODE"));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) page.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("TF8CODE", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        LoginManager.getInstance().logout(null, null);
        AppHarness.idle();

        // a callback whose nick has no value still signs in
        client.shouldOverrideUrlLoading(web, "http://m.shop.example/iphone/login.jsp#access_token=t2&taobao_user_id=2088004&taobao_user_nick=&taobao_open_uid=ou4");
        assertTrue(AppHarness.waitFor(() -> LoginManager.getInstance().isLoggedIn(), 5000));
        LoginManager.getInstance().logout(null, null);
        AppHarness.idle();
    }

    @Test
    public void aStealthBuyOpensTheClickPageHiddenThenTheGoodsPageWithItsRebate() throws Exception {
        LocalServer server = AppHarness.server();
        LikesTest.signedIn(server, "13600000003");
        String detail = "https://item.shop.example/i1010.htm";
        Activity page = AppHarness.follow(StartTest.startMain("sb=https://s.click.shop.example/t/abc&itemId=1010&wapDetailUrl=" + detail));
        assertTrue(page instanceof StealthBuyActivity);
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertTrue(loaded(web).contains("s.click.shop.example/t/abc"));

        shadowOf(web).getWebViewClient().onPageFinished(web, "https://s.click.shop.example/t/abc");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(loaded(web).contains("item.shop.example/i1010.htm"));
        redirected(web, detail);
        ActionBarBuyBinding bar = bar(page);
        bar.titleText.performClick();
        assertTrue(AppHarness.waitFor(() -> bar.rebateText.getText().toString().startsWith("本商品返"), 5000));
    }

    @Test
    public void theCartOpenedSignedOutSignsInFirstWarnsThatDirectBuysEarnNoRebateAndOpensTheUsersCart() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = server.backend().addAccount("13600000004", "buyer");
        Activity cart = AppHarness.follow(StartTest.startMain("mb=https://cart.shop.example/cart"));
        assertTrue(cart instanceof TrolleyActivity);
        android.app.Dialog tip = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(AppHarness.texts(tip.getWindow().getDecorView()).toString().contains("直接购买无返利"));
        SignInTest.signInWithSmsCode(AppHarness.follow(cart), server, "13600000004");
        WebView web = webView(cart.getWindow().getDecorView());
        assertTrue("the cart loads for the signed-in user", AppHarness.waitFor(() -> loaded(web).contains("cart.shop.example/cart")
                && loaded(web).contains("\"userId\":\"" + userId + "\""), 5000));
        assertFalse(((com.belvara.mj99.base.BaseActivity) cart).isProgressShowing());
    }

    @Test
    public void aBaichuanPageLinkOpensItsPageInTheAppsOwnWebViewWhenBaichuanIsOff() throws Exception {
        AppHarness.server();
        Activity page = AppHarness.follow(StartTest.startMain("bcw=https://shop.shop.example/store/88&reportFlag=1"));
        assertEquals(BCWebActivity.class, page.getClass());
        assertTrue(loaded(webView(page.getWindow().getDecorView()))
                .contains("shop.shop.example/store/88"));
    }

    @Test
    public void aPushLinkFromTheAppsContextOpensItsListAndForAnUnknownTypeTheDownloadPage() throws Exception {
        AppHarness.server();
        // a push receiver has no screen: it dispatches with the application's context
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        assertTrue(DeepLinkRouter.openLink(app, "push", "", DeepLinkRouter.parseLink(Uri.parse("taofen8-master://lid?id=list1"), "")));
        Activity list = AppHarness.start(shadowOf(app).getNextStartedActivity());
        assertTrue(AppHarness.waitFor(() -> "当季新品".equals(((TextView) list.findViewById(R.id.title)).getText().toString()), 5000));

        assertTrue(DeepLinkRouter.openLink(app, "push", "", DeepLinkRouter.parseLink(Uri.parse("taofen8-master://newkind?id=7"), "")));
        assertEquals(DownloadWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
