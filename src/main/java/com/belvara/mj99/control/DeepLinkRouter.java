/*
 * Turns app links into navigation. parseLink reads a URI into a SkipEvent: the host is the event
 * type, the "id" query parameter is the main argument, and the comma-separated "p" parameter
 * becomes a list of extra arguments. openLink and openTarget pass that event to dispatchLink.
 * dispatchLink matches the event type, ignoring case, against a fixed set of short codes and
 * starts one activity. When activiteWhenReady is true it opens the target page directly. Otherwise
 * it relaunches LoadActivity as a launcher-style start, marked with an isPush extra and with the
 * argument stored under the event-type code. No state is shared between calls, and each method is
 * static.
 */
package com.belvara.mj99.control;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvara.mj99.AlipayActivity;
import com.belvara.mj99.ContactActivity;
import com.belvara.mj99.FanliActivity;
import com.belvara.mj99.FlashFanliActivity;
import com.belvara.mj99.HistoryActivity;
import com.belvara.mj99.HomeMessageActivity;
import com.belvara.mj99.HomeSearchActivity;
import com.belvara.mj99.ItemDetailActivity;
import com.belvara.mj99.ItemListActivity;
import com.belvara.mj99.ModifyProfileActivity;
import com.belvara.mj99.OrderComplaintActivity;
import com.belvara.mj99.ProfileActivity;
import com.belvara.mj99.SettingActivity;
import com.belvara.mj99.SysMessageActivity;
import com.belvara.mj99.SysMessageDetailActivity;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.module.base.load.LoadActivity;
import com.belvara.mj99.module.like.MyLikeItemActivity;
import com.belvara.mj99.module.like.invalid.WillInvalidActivity;
import com.belvara.mj99.module.search.SearchActivity;
import com.belvara.mj99.module.web.BaseWebActivity;
import com.belvara.mj99.module.web.DownloadWebActivity;
import com.belvara.mj99.module.web.TitleWebActivity;
import com.belvara.mj99.module.web.mjd.JDMallActivity;
import com.belvara.mj99.module.web.mjd.JDTrolleyActivity;
import com.belvara.mj99.module.web.tb.BCWebActivity;
import com.belvara.mj99.module.web.tb.BuyActivity;
import com.belvara.mj99.module.web.tb.StealthBuyActivity;
import com.belvara.mj99.module.web.tb.TBWebActivity;
import com.belvara.mj99.module.web.tb.TrolleyActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stateless holder of static routing helpers. It has no fields, so calls from any thread see no
 * shared data beyond the Context they are given.
 */
public class DeepLinkRouter {
    /**
     * Builds a SkipEvent from a URI without validating any part of it. Missing query parameters
     * stay null, and a missing or empty "p" gives an empty list rather than null. For example, a
     * URI with host "iid", id=123 and p=push yields eventType "iid", arg "123" and args ["push"].
     * mobilePage is copied in unchanged from the caller.
     */
    public static SkipEvent parseLink(Uri uri, String mobilePage) {
        SkipEvent target = null;
        // A null URI returns null. openTarget turns a null event into false, so nothing is
        // started.
        if (uri != null) {
            // The host part of the URI, not its path or scheme, picks the route. dispatchLink
            // later compares it ignoring case.
            String eventType = uri.getHost();
            String arg = uri.getQueryParameter("id");
            ArrayList<String> args = new ArrayList<>();
            String p = uri.getQueryParameter("p");
            // TextUtils.isEmpty is true for both null and "", so either leaves args empty.
            // Branches that read args check its size first and simply skip those extras.
            if (!TextUtils.isEmpty(p)) {
                // The limit of -1 keeps trailing empty fields, so positions stay fixed. For
                // example, "a,,b," becomes ["a", "", "b", ""] with four entries, not three.
                // Index-based reads such as args.get(5) in the bl branch rely on this count.
                args.addAll(Arrays.asList(p.split(",", -1)));
            }
            String needLogin = uri.getQueryParameter("needlogin");
            target = new SkipEvent(null);
            target.eventType = eventType;
            target.arg = arg;
            target.mobilePage = mobilePage;
            // needLogin is stored on the event, but openTarget does not pass it to dispatchLink,
            // so routing here never depends on it.
            target.needLogin = needLogin;
            target.args = args;
        }
        return target;
    }

    /**
     * Starts LoadActivity the way the home-screen launcher would, with MAIN action and LAUNCHER
     * category. FLAG_ACTIVITY_NEW_TASK lets this work from a Context that is not an Activity,
     * which Android requires for startActivity outside an activity.
     */
    public static void startLauncher(Context context) {
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setClass(context, LoadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Shortcut for openTarget with activiteWhenReady set to true, so the target page is opened
     * directly rather than through LoadActivity.
     */
    public static boolean openLink(Context context, String from, String fromId, SkipEvent event) {
        return openTarget(context, true, from, fromId, event);
    }

    /**
     * Unpacks the event's fields into dispatchLink's parameters. A null event returns false
     * without starting anything; otherwise the result is whatever dispatchLink returns.
     */
    public static boolean openTarget(Context context, boolean activiteWhenReady, String from, String fromId, SkipEvent event) {
        return event == null ? false : dispatchLink(context, activiteWhenReady, event.eventType, event.arg, from, fromId, event.mobilePage, event.args);
    }

    // Opens the page for the event type directly, or relaunches through LoadActivity with the target passed as extras.
    public static boolean dispatchLink(Context context, boolean activiteWhenReady, String dispatchEventType, String dispatchArg, String from, String fromId, String mobilePage, List<String> dispatchArgs) {
        // The result stays false only when the event type is null or empty, or when the al branch
        // fails. Every other branch sets it to true once startActivity has been called.
        boolean isSkipUrl = false;
        // Null or empty event types skip all routing, including the download-page fallback, and
        // the method returns false.
        if (!TextUtils.isEmpty(dispatchEventType)) {
            // Item detail page. In both modes the first entry of dispatchArgs, if present, is
            // written as mobilePage after the mobilePage parameter.
            if (dispatchEventType.equalsIgnoreCase("iid")) {
                Intent intent;
                // activiteWhenReady selects between opening the page directly and relaunching
                // through LoadActivity. The relaunch intents below repeat the direct branch's data
                // under different extra keys.
                if (activiteWhenReady) {
                    intent = new Intent(context, ItemDetailActivity.class);
                    intent.putExtra("itemId", dispatchArg);
                    intent.putExtra("mobilePage", mobilePage);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        // A second putExtra with the same key replaces the first. For example,
                        // with mobilePage "home" and dispatchArgs ["push"], the intent carries
                        // mobilePage "push".
                        intent.putExtra("mobilePage", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // The relaunch form targets LoadActivity instead of the detail page. The item
                    // id travels under the key "iid", not "itemId", so whatever reads it must use
                    // that key.
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // isPush marks the relaunch as coming from this router. Each relaunch branch
                    // below sets it alongside the event-specific key.
                    intent.putExtra("isPush", true);
                    intent.putExtra("iid", dispatchArg);
                    intent.putExtra("mobilePage", mobilePage);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("mobilePage", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("sid")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, ItemListActivity.class);
                    intent.putExtra("listId", dispatchArg);
                    intent.putExtra("mobilePage", mobilePage);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        // Only the first extra argument is used here; any further entries in
                        // dispatchArgs are ignored.
                        intent.putExtra("cid", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    // The list id is stored under "sid" for LoadActivity, not under "listId".
                    intent.putExtra("sid", dispatchArg);
                    intent.putExtra("mobilePage", mobilePage);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("cid", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("kw")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("keyword", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("kw", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("wl")) {
                Intent intent;
                if ("push".equals(mobilePage)) {
                    // Choosing "&" or "?" by looking for an existing "?" keeps the URL to one
                    // query string. dispatchArg must be non-null here, because contains is called
                    // on it.
                    dispatchArg = dispatchArg + (dispatchArg.contains("?") ? "&" : "?") + "mobilePage=push";
                }
                if (activiteWhenReady) {
                    intent = new Intent(context, TitleWebActivity.class);
                    intent.putExtra("url", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    // The possibly rewritten URL is stored under "wl", so the relaunch path also
                    // carries the appended mobilePage parameter.
                    intent.putExtra("wl", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("fl")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, FanliActivity.class);
                    intent.putExtra("tab", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("tid", dispatchArgs.get(0));
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("fl", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("tid", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("lid")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, ItemListActivity.class);
                    intent.putExtra("listId", dispatchArg);
                    intent.putExtra("mobilePage", mobilePage);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("lid", dispatchArg);
                    intent.putExtra("mobilePage", mobilePage);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("se")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, HomeSearchActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("keyWord", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        // dispatchArgs[0], when present, goes through as "searchFlag".
                        intent.putExtra("searchFlag", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("se", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("searchFlag", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("k")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, TBWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    // setFlags replaces any flags already set, so this number is the whole flag
                    // set for this relaunch. The other relaunch branches use
                    // FLAG_ACTIVITY_NEW_TASK alone.
                    intent.setFlags(270532608);
                    intent.putExtra("isPush", true);
                    intent.putExtra("k", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("bw")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, BaseWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("bw", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                    }
                    intent.putExtra("isPush", true);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("bcw")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, BCWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                        if (dispatchArgs.size() > 1) {
                            intent.putExtra("reportFlag", dispatchArgs.get(1));
                        }
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("bcw", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                        if (dispatchArgs.size() > 1) {
                            intent.putExtra("reportFlag", dispatchArgs.get(1));
                        }
                    }
                    intent.putExtra("isPush", true);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("tw")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, TBWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tw", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("title", dispatchArgs.get(0));
                    }
                    intent.putExtra("isPush", true);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("mjd")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, JDMallActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("jdBuyUrl", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("mallId", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("mjd", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("mallId", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("cjd")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, JDTrolleyActivity.class);
                    intent.putExtra("trolleyUrl", dispatchArg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The three extras go together or not at all. At least three entries are
                    // needed, so ["a", "b"] sends none of spreadUrl, tourUrl and spreadRegex,
                    // while ["a", "b", "c", "d"] sends the first three and ignores "d".
                    if (dispatchArgs != null && dispatchArgs.size() > 2) {
                        intent.putExtra("spreadUrl", dispatchArgs.get(0));
                        intent.putExtra("tourUrl", dispatchArgs.get(1));
                        intent.putExtra("spreadRegex", dispatchArgs.get(2));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("cjd", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 2) {
                        intent.putExtra("spreadUrl", dispatchArgs.get(0));
                        intent.putExtra("tourUrl", dispatchArgs.get(1));
                        intent.putExtra("spreadRegex", dispatchArgs.get(2));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("his")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, HistoryActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("his", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("mb")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, TrolleyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("mb", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("mo")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, SettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("mo", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("mi")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, ProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("mi", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("bl")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, BuyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("buyUrl", dispatchArg);
                    // The item extras need at least five entries. Reading indices 0, 1, 3 and 4
                    // below, a list such as [id, price, x, detailUrl, text] gives itemId=id,
                    // price=price, wapDetailUrl=detailUrl and wapFanliText=text, and isJump is set
                    // to true only in that case.
                    if (dispatchArgs != null && dispatchArgs.size() > 4) {
                        intent.putExtra("itemId", dispatchArgs.get(0));
                        intent.putExtra("price", dispatchArgs.get(1));
                        intent.putExtra("isJump", true);
                        intent.putExtra("wapDetailUrl", dispatchArgs.get(3));
                        intent.putExtra("wapFanliText", dispatchArgs.get(4));
                    }
                    intent.putExtra("mobilePage", mobilePage);
                    // A sixth entry overrides the mobilePage parameter. With six entries,
                    // mobilePage becomes dispatchArgs[5]; with five or fewer, the parameter value
                    // stays.
                    if (dispatchArgs != null && dispatchArgs.size() > 5) {
                        intent.putExtra("mobilePage", dispatchArgs.get(5));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("bl", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 4) {
                        intent.putExtra("itemId", dispatchArgs.get(0));
                        intent.putExtra("price", dispatchArgs.get(1));
                        intent.putExtra("isJump", true);
                        intent.putExtra("wapDetailUrl", dispatchArgs.get(3));
                        intent.putExtra("wapFanliText", dispatchArgs.get(4));
                    }
                    intent.putExtra("mobilePage", mobilePage);
                    if (dispatchArgs != null && dispatchArgs.size() > 5) {
                        intent.putExtra("mobilePage", dispatchArgs.get(5));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("sb")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, StealthBuyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("buyUrl", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 4) {
                        intent.putExtra("itemId", dispatchArgs.get(0));
                        intent.putExtra("price", dispatchArgs.get(1));
                        intent.putExtra("isJump", true);
                        intent.putExtra("wapDetailUrl", dispatchArgs.get(3));
                        intent.putExtra("wapFanliText", dispatchArgs.get(4));
                    }
                    intent.putExtra("mobilePage", mobilePage);
                    if (dispatchArgs != null && dispatchArgs.size() > 5) {
                        intent.putExtra("mobilePage", dispatchArgs.get(5));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("sb", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 4) {
                        intent.putExtra("itemId", dispatchArgs.get(0));
                        intent.putExtra("price", dispatchArgs.get(1));
                        intent.putExtra("isJump", true);
                        intent.putExtra("wapDetailUrl", dispatchArgs.get(3));
                        intent.putExtra("wapFanliText", dispatchArgs.get(4));
                    }
                    intent.putExtra("mobilePage", mobilePage);
                    if (dispatchArgs != null && dispatchArgs.size() > 5) {
                        intent.putExtra("mobilePage", dispatchArgs.get(5));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("ml")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, MyLikeItemActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("ml", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("wi")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, WillInvalidActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                    isSkipUrl = true;
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("wi", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                    isSkipUrl = true;
                }
            } else if (dispatchEventType.equalsIgnoreCase("um")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, ModifyProfileActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("mobile", dispatchArg);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    // On the relaunch the mobile value travels under "um", next to the same type
                    // value of 2.
                    intent.putExtra("um", dispatchArg);
                    intent.putExtra("type", 2);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("msg")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, SysMessageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    intent.putExtra("msg", dispatchArg);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("msg", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("msgl")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, HomeMessageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("msgl", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("ccs")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, ContactActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("ccs", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("qo")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, OrderComplaintActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("qo", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("ff")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, FlashFanliActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("personId", dispatchArg);
                    // success, time and nick need at least three entries and are sent all together
                    // or not at all. For example, ["1", "10:00", "nick"] sends all three, while
                    // ["1"] sends none.
                    if (dispatchArgs != null && dispatchArgs.size() > 2) {
                        intent.putExtra("success", dispatchArgs.get(0));
                        intent.putExtra("time", dispatchArgs.get(1));
                        intent.putExtra("nick", dispatchArgs.get(2));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("ff", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 2) {
                        intent.putExtra("success", dispatchArgs.get(0));
                        intent.putExtra("time", dispatchArgs.get(1));
                        intent.putExtra("nick", dispatchArgs.get(2));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("msgd")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, SysMessageDetailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("content", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    // The relaunch stores the title under "msgd" and keeps "content" under its own
                    // name.
                    intent.putExtra("msgd", dispatchArg);
                    if (dispatchArgs != null && dispatchArgs.size() > 0) {
                        intent.putExtra("content", dispatchArgs.get(0));
                    }
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("na")) {
                Intent intent;
                if (activiteWhenReady) {
                    intent = new Intent(context, AlipayActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("tips", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                } else {
                    intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setClass(context, LoadActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("isPush", true);
                    intent.putExtra("na", dispatchArg);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                }
                isSkipUrl = true;
            } else if (dispatchEventType.equalsIgnoreCase("al")) {
                try {
                    Uri uri = Uri.parse(dispatchArg);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("from", from);
                    intent.putExtra("fromId", fromId);
                    context.startActivity(intent);
                    isSkipUrl = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    isSkipUrl = false;
                }
            } else {
                // Unknown event type: show the download page
                Intent intent = new Intent(context, DownloadWebActivity.class);
                // The page uses a fixed title and URL. dispatchArg and dispatchArgs are ignored,
                // and activiteWhenReady is not checked, so this page opens directly even in
                // relaunch mode.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "更多精彩");
                intent.putExtra("url", "https://m.vendor.example/html/app_download.html");
                intent.putExtra("from", from);
                intent.putExtra("fromId", fromId);
                context.startActivity(intent);
                // Returning true here means callers cannot tell an unknown event type from a
                // routed one.
                isSkipUrl = true;
            }
        }
        // True means an activity start was requested. It does not say the target activity accepted
        // the extras or finished loading.
        return isSkipUrl;
    }
}
