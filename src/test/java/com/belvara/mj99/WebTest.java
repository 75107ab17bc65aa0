package com.belvara.mj99;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvara.mj99.module.web.BaseWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app web pages. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private static WebView webView(View view) {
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
}
