package com.belvara.mj99;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /** The app started, with its mine tab chosen. */
    static Activity startMineTab() throws Exception {
        MainActivity main = StartTest.startMain(null);
        main.findViewById(R.id.label_2).performClick();
        return AppHarness.currentTab(main);
    }

    @Test
    public void mineTabShowsTheSignedInUserAndTheRebateOfTheirOrdersAndItsCartEntryOpensTheCart() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340001");
        server.backend().addLike(userId, "1001");
        server.backend().addOrder(userId, "1001", false, false); // 19.90 at 10%
        server.backend().addOrder(userId, "1002", true, false); // 9.90 at 2%
        server.backend().addOrder(userId, "1003", false, true); // invalid
        Activity mine = startMineTab();
        android.widget.TextView nick = (android.widget.TextView) mine.findViewById(R.id.nick);
        assertTrue(AppHarness.waitFor(() -> "user13812340001".contentEquals(nick.getText()), 5000));
        assertFalse(mine.findViewById(R.id.unlogin).isShown());
        assertEquals("累计返利 ¥2.19 · 2笔订单", ((android.widget.TextView) mine.findViewById(R.id.fanli)).getText().toString());
        assertTrue("each function shows its title", AppHarness.texts(mine).containsAll(java.util.Arrays.asList("我的返利", "浏览记录", "购物车", "联系客服")));

        android.widget.GridView functions = (android.widget.GridView) mine.findViewById(R.id.grid);
        functions.performItemClick(functions.getChildAt(2), 2, 2);
        Activity cart = AppHarness.follow(mine);
        assertTrue(cart instanceof com.belvara.mj99.module.web.tb.TrolleyActivity);
        assertTrue(WebTest.loaded(WebTest.webView(cart.getWindow().getDecorView())).contains("https://cart.shop.example/cart"));
    }

    @Test
    public void messageCentreListsAGroupPerTypeAndOpensItsMessages() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340002");
        server.backend().addMessage(userId, "system", "欢迎", "新人礼包已到账");
        server.backend().addMessage(userId, "fanli", "返利到账", "您的返利已到账");
        Activity centre = AppHarness.follow(StartTest.startMain("msgl="));
        assertTrue(centre instanceof HomeMessageActivity);
        android.widget.ListView groups = (android.widget.ListView) centre.findViewById(R.id.list);
        assertTrue(AppHarness.waitFor(() -> groups.getAdapter().getCount() == 2 && groups.getChildCount() == 2, 5000));
        assertTrue(AppHarness.texts(groups.getChildAt(1)).contains("返利消息"));
        assertTrue("with its latest message's time", AppHarness.texts(groups.getChildAt(1)).stream()
                .anyMatch(t -> t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")));

        groups.performItemClick(groups.getChildAt(1), 1, 1);
        Activity list = AppHarness.follow(centre);
        assertTrue(list instanceof SysMessageActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(list).contains("返利到账"), 5000));
        assertFalse(AppHarness.texts(list).contains("欢迎"));
        assertTrue("read once listed", AppHarness.waitFor(() -> server.backend().getUnreadCount(userId) == 1, 5000));
    }

    @Test
    public void feedbackFromTheSettingsIsSentAndTheReplyShownButAnOverLongOneIsRefused() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340003");
        Activity mine = startMineTab();
        mine.findViewById(R.id.setting).performClick();
        Activity settings = AppHarness.follow(mine);
        settings.findViewById(R.id.feedback).performClick();
        Activity feedback = AppHarness.follow(settings);
        assertTrue(feedback instanceof FeedbackActivity);
        android.widget.EditText input = (android.widget.EditText) feedback.findViewById(R.id.feed_content);

        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 513; i++) {
            tooLong.append('长');
        }
        input.setText(tooLong);
        feedback.findViewById(R.id.send).performClick();
        AppHarness.waitFor(() -> false, 500);
        assertTrue("not sent: " + server.backend().getFeedback(userId), server.backend().getFeedback(userId).isEmpty());

        input.setText("返利到账太慢");
        feedback.findViewById(R.id.send).performClick();
        assertTrue(AppHarness.waitFor(() -> server.backend().getFeedback(userId).contains("返利到账太慢"), 5000));
        assertTrue("the reply is shown", AppHarness.waitFor(() -> AppHarness.texts(feedback).stream()
                .anyMatch(t -> t.startsWith("已收到您的第1条反馈")), 5000));
    }

    @Test
    public void anAlipayChangeTheServerRefusesShowsItsMessageAndASavedOneClosesTheScreen() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340004");
        server.backend().setAlipay(userId, "old@example.com");
        Activity mine = startMineTab();
        assertTrue(AppHarness.waitFor(() -> mine.findViewById(R.id.nick).isShown(), 5000));
        mine.findViewById(R.id.nick).performClick();
        Activity profile = AppHarness.follow(mine);
        assertTrue(profile instanceof ProfileActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(profile).contains("old@example.com"), 5000));
        profile.findViewById(R.id.alipay_group).performClick();
        Activity modify = AppHarness.follow(profile);
        assertTrue(modify instanceof ModifyProfileActivity);

        ((android.widget.EditText) modify.findViewById(R.id.alipay)).setText("new@example.com");
        ((android.widget.EditText) modify.findViewById(R.id.mobile)).setText("13812340004");
        modify.findViewById(R.id.get_code).performClick();
        assertTrue(AppHarness.waitFor(() -> server.backend().getSmsCode("13812340004") != null, 5000));
        String wrong = "000000".equals(server.backend().getSmsCode("13812340004")) ? "111111" : "000000";
        ((android.widget.EditText) modify.findViewById(R.id.code)).setText(wrong);
        modify.findViewById(R.id.confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("验证码错误，支付宝账号未修改"), 5000));
        org.junit.Assert.assertEquals("old@example.com", server.backend().getAlipay(userId));

        ((android.widget.EditText) modify.findViewById(R.id.code)).setText(server.backend().getSmsCode("13812340004"));
        modify.findViewById(R.id.confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing() && AppHarness.texts(org.robolectric.shadows.ShadowDialog
                .getLatestDialog().getWindow().getDecorView()).contains("支付宝账号已保存"), 5000));
        org.junit.Assert.assertEquals("new@example.com", server.backend().getAlipay(userId));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue("the saved change closes the screen", AppHarness.waitFor(modify::isFinishing, 5000));
    }

    @Test
    public void contactLinkListsTheServersContactsAndAPhoneOneShowsItsNumber() throws Exception {
        LocalServer server = AppHarness.server();
        server.backend().addContact("mobile", "客服热线", "4001234567");
        LikesTest.signedIn(server, "13812340005");
        Activity contact = AppHarness.follow(StartTest.startMain("ccs="));
        assertTrue(contact instanceof ContactActivity);
        android.widget.ListView list = (android.widget.ListView) contact.findViewById(R.id.list);
        assertTrue(AppHarness.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0
                && AppHarness.texts(list.getChildAt(list.getChildCount() - 1)).contains("客服热线"), 5000));
        list.performItemClick(list.getChildAt(list.getChildCount() - 1), list.getCount() - 1, 0);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(AppHarness.texts(confirm.getWindow().getDecorView()).contains("4001234567"));
    }

    @Test
    public void checkUpdateFromTheSettingsDownloadsTheNewerVersionsApk() throws Exception {
        LocalServer server = AppHarness.server();
        MainActivity main = StartTest.startMain(null);
        byte[] apk = new byte[5000];
        java.util.Arrays.fill(apk, (byte) 7);
        server.backend().setAppVersion("2.0", "新版本", apk, false);
        try {
            main.findViewById(R.id.label_2).performClick();
            Activity mine = AppHarness.currentTab(main);
            mine.findViewById(R.id.setting).performClick();
            Activity settings = AppHarness.follow(mine);
            settings.findViewById(R.id.update).performClick();
            assertTrue(AppHarness.waitFor(() -> org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null, 5000));
            Activity update = AppHarness.follow(settings);
            assertTrue(update instanceof UpdateActivity);
            org.junit.Assert.assertEquals("2.0", update.getIntent().getStringExtra("updateVersion"));
            update.findViewById(R.id.ok).performClick();
            assertDownloaded(update, apk);
        } finally {
            server.backend().setAppVersion("", "", null, false);
        }
    }

    @Test
    public void profileNickChangeIsSavedOnTheServer() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340006");
        Activity mine = startMineTab();
        assertTrue(AppHarness.waitFor(() -> mine.findViewById(R.id.nick).isShown(), 5000));
        mine.findViewById(R.id.nick).performClick();
        Activity profile = AppHarness.follow(mine);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(profile).contains("user13812340006"), 5000));
        profile.findViewById(R.id.master_nick_group).performClick();
        Activity modify = AppHarness.follow(profile);
        assertTrue(modify instanceof ModifyActivity);
        ((android.widget.EditText) modify.findViewById(R.id.master_nick)).setText("小美");
        modify.findViewById(R.id.confirm).performClick();
        assertTrue(AppHarness.waitFor(modify::isFinishing, 5000));
        org.junit.Assert.assertEquals("小美", server.backend().getNick(userId));
    }

    @Test
    public void messageDetailLinkShowsItsContent() throws Exception {
        AppHarness.server();
        Activity detail = AppHarness.follow(StartTest.startMain("msgd=返利到账&content=您的返利已到账"));
        assertTrue(detail instanceof SysMessageDetailActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(detail).contains("您的返利已到账"), 5000));
    }

    @Test
    public void mobileChangeLinkBindsTheNewMobileWithItsCode() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340010");
        Activity modify = AppHarness.follow(StartTest.startMain("um=13812340010"));
        assertTrue(modify instanceof ModifyProfileActivity);
        org.junit.Assert.assertEquals("修改手机号", ((android.widget.TextView) modify.findViewById(R.id.title)).getText().toString());
        ((android.widget.EditText) modify.findViewById(R.id.mobile)).setText("13812340011");
        modify.findViewById(R.id.get_code).performClick();
        assertTrue(AppHarness.waitFor(() -> server.backend().getSmsCode("13812340011") != null, 5000));
        ((android.widget.EditText) modify.findViewById(R.id.code)).setText(server.backend().getSmsCode("13812340011"));
        modify.findViewById(R.id.confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast("手机号已修改"), 5000));
        org.junit.Assert.assertEquals("13812340011", server.backend().getMobile(userId));
    }

    @Test
    public void aCroppedCameraPhotoIsUploadedAndBecomesTheAvatar() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340012");
        Activity profile = AppHarness.follow(StartTest.startMain("mi="));
        assertTrue(profile instanceof ProfileActivity);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(profile).contains("user13812340012"), 5000));
        profile.findViewById(R.id.master_icon_group).performClick();
        AppHarness.advance(400); // the picker sheet slides in
        profile.findViewById(R.id.pic_capture).performClick();
        android.content.Intent camera = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
        org.junit.Assert.assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        org.robolectric.Shadows.shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        android.content.Intent crop = org.robolectric.Shadows.shadowOf(profile).getNextStartedActivity();
        org.junit.Assert.assertEquals("com.android.camera.action.CROP", crop.getAction());

        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(100, 100, android.graphics.Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        org.robolectric.Shadows.shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new android.content.Intent().putExtra("data", photo));
        assertTrue("uploaded", AppHarness.waitFor(() -> server.backend().getAvatar(userId) != null, 5000));
        org.junit.Assert.assertEquals((byte) 0xFF, server.backend().getAvatar(userId)[0]); // a JPEG
        assertTrue("and set as the icon", AppHarness.waitFor(() -> server.backend().getIconUrl(userId).startsWith(server.url() + "upload/userIcon/"), 5000));
    }

    @Test
    public void theAlipayRequestShowsTheServersTips() throws Exception {
        LocalServer server = AppHarness.server();
        LikesTest.signedIn(server, "13812340013");
        Activity alipay = AppHarness.follow(StartTest.startMain("na=请先设置支付宝"));
        assertTrue(alipay instanceof AlipayActivity);
        assertTrue(AppHarness.waitFor(() -> "设置支付宝账号".contentEquals(((android.widget.TextView) alipay.findViewById(R.id.dialog_title)).getText()), 5000));
        assertTrue(((android.widget.TextView) alipay.findViewById(R.id.dialog_msg)).getText().toString().startsWith("返利以集分宝"));
        // declining stops at the keyboard service looked up under a blank name (AlipayActivity:247)
    }

    @Test
    public void aNewServiceReplyDotsTheSettingsAndTheSettingsOpenFaqHelpAndSaveTraffic() throws Exception {
        LocalServer server = AppHarness.server();
        String userId = LikesTest.signedIn(server, "13812340014");
        server.backend().addFeedbackReply(userId, "您的返利已补发");
        Activity mine = startMineTab();
        assertTrue("a reply not yet read", AppHarness.waitFor(() -> mine.findViewById(R.id.setting_dot).getVisibility() == android.view.View.VISIBLE, 5000));
        mine.findViewById(R.id.setting).performClick();
        Activity settings = AppHarness.follow(mine);
        assertTrue(settings.getIntent().getBooleanExtra("hasNew", false));

        settings.findViewById(R.id.faq).performClick();
        assertTrue(AppHarness.follow(settings) instanceof FaqActivity);
        settings.findViewById(R.id.help).performClick();
        Activity help = AppHarness.follow(settings);
        assertTrue(help instanceof com.belvara.mj99.module.web.BaseWebActivity);
        org.junit.Assert.assertEquals("http://m.app.example/android/andriod_faq.jsp", help.getIntent().getStringExtra("url"));
        boolean saving = com.belvara.mj99.cache.AppPrefs.getInstance().isSaveMode();
        settings.findViewById(R.id.save_mode).performClick();
        org.junit.Assert.assertEquals(!saving, com.belvara.mj99.cache.AppPrefs.getInstance().isSaveMode());
        org.junit.Assert.assertEquals(!saving, settings.findViewById(R.id.save_mode_icon).isSelected());

        settings.findViewById(R.id.feedback).performClick();
        Activity feedback = AppHarness.follow(settings);
        assertTrue(AppHarness.waitFor(() -> AppHarness.texts(feedback).contains("您的返利已补发"), 5000));
    }

    @Test
    public void aFailedAlipayRequestLetsTheRightButtonOpenItsPage() throws Exception {
        LocalServer server = AppHarness.server();
        LikesTest.signedIn(server, "13812340015");
        server.backend().setFailing("queryUpdateAlipayTips", true);
        try {
            Activity alipay = AppHarness.follow(StartTest.startMain("na=请先设置支付宝"));
            assertTrue(AppHarness.waitFor(() -> !alipay.findViewById(R.id.dialog_input).isEnabled(), 5000));
            alipay.findViewById(R.id.dialog_btn_right).performClick();
            android.content.Intent page = org.robolectric.Shadows.shadowOf(alipay).getNextStartedActivity();
            assertTrue("the page is opened", page != null);
            assertEquals(com.belvara.mj99.module.web.BaseWebActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(alipay.isFinishing());
        } finally {
            server.backend().setFailing("queryUpdateAlipayTips", false);
        }
    }

    @Test
    public void checkUpdateOffers110To19AndOkTappedTwiceStillDownloads() throws Exception {
        LocalServer server = AppHarness.server();
        Activity mine = startMineTab();
        mine.findViewById(R.id.setting).performClick();
        Activity settings = AppHarness.follow(mine);
        byte[] apk = "a new version's package".getBytes("UTF-8");
        try {
            // installed 1.9: 1.10 is newer
            org.robolectric.Shadows.shadowOf(settings.getPackageManager()).getInternalMutablePackageInfo(settings.getPackageName()).versionName = "1.9";
            server.backend().setAppVersion("1.10", "新版本", apk, false);
            settings.findViewById(R.id.update).performClick();
            assertTrue("1.10 is offered", AppHarness.waitFor(() -> org.robolectric.Shadows.shadowOf(settings).peekNextStartedActivity() != null, 5000));
            Activity update = AppHarness.follow(settings);
            assertEquals("1.10", update.getIntent().getStringExtra("updateVersion"));

            update.findViewById(R.id.ok).performClick();
            update.findViewById(R.id.ok).performClick();
            assertDownloaded(update, apk);
        } finally {
            server.backend().setAppVersion("", "", null, false);
        }
    }

    /** The update screen closes once the APK is saved where it installs from. */
    private static void assertDownloaded(Activity update, byte[] apk) throws Exception {
        assertTrue("downloaded", AppHarness.waitFor(update::isFinishing, 5000));
        java.io.File saved = new java.io.File(com.belvara.mj99.base.BaseInfo.getCacheDir() + "exampleshop.apk");
        org.junit.Assert.assertArrayEquals(apk, java.nio.file.Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void thePortraitDrawsNothingWhileItHasNoSize() throws Exception {
        com.belvara.mj99.widget.RoundImageView portrait = new com.belvara.mj99.widget.RoundImageView(org.robolectric.RuntimeEnvironment.getApplication());
        portrait.setImageDrawable(new android.graphics.drawable.ColorDrawable(0xFFFF0000));
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        portrait.draw(canvas);
        assertEquals(1, canvas.getSaveCount());
    }
}
