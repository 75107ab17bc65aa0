/*
 * Part of the local stand-in for the app's backend: the in-memory state (cookies, accounts, tab
 * flags, likes, messages, reports, app version, preload config) and one method per operationType.
 * Every answer is computed from that state and the request. Tests read and set the state through
 * the public methods (LocalServer.backend()).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Backend {

    /** resultStatus values: the app takes 100..299 as success; 201/202 also announce an update. */
    public static final int OK = 100;
    public static final int FORCE_UPDATE = 201;
    public static final int OPTIONAL_UPDATE = 202;
    /** Missing or malformed requestData (no operationType, or a sign other than the md5 of
     * operationType and time, as the app signs every request), an unknown itemId. */
    public static final int BAD_REQUEST = 400;
    /** The operation needs a signed-in user and the request names none (nor does its cookie), or
     * getExUserId finds no such account. */
    public static final int NOT_SIGNED_IN = 401;
    public static final int UNKNOWN_OPERATION = 404;
    /** Answered by an operation the server is told is failing. */
    public static final int SERVER_ERROR = 500;

    /** Salts of util/DesUtil's user-id and nick encodings (a protocol encoding). */
    static final String USER_SALT = "PLACEHOLDER_SALT_USR";
    static final String MOBILE_SALT = "PLACEHOLDER_SALT_MOB";
    /** util/DesUtil's default key. */
    static final String DES_KEY = "PLACEHOLDER_DESEDE_KEY24";
    /** api/model/RebateConfig's key of the crawl URL and script fields of queryPreloadParams. */
    static final String CONFIG_KEY = "REPLACE_WITH_CONFIG_KEY_";
    static final Set<String> ENCRYPTED_PRELOAD = new HashSet<String>(Arrays.asList("orderUrl", "orderJs",
            "addressUrl", "addressJs", "levelUrl", "levelJs", "cartUrl", "cartJs", "shortOrderJs"));
    static final int LIKE_PAGE_SIZE = 10;
    /** Where received avatars are served. */
    static final String AVATARS = "upload/userIcon/";
    /** The page of an account's level (the level is appended). */
    static final String LEVEL_PAGE = "http://m.shop.example/level.htm?level=";
    /** The Taobao cart page, which the mine tab's cart entry opens. */
    static final String CART_PAGE = "https://cart.shop.example/cart.htm";
    /** JD's search page for a keyword, which searchGoods answers the JD tab with. */
    static final String JD_SEARCH_PAGE = "https://so.m.jd.com/ware/search.action?keyword=";

    static class Account {
        String userId;
        String mobile = "";
        String nick = "";
        String iconUrl = "";
        String level = "1";
        String alipay = "";
        String taobaoUserId = "";
        /** The nick of the bound Taobao account. */
        String taobaoNick = "";
        /** A Taobao sign-in was told that the account's bound mobile signs in too. */
        boolean toldMobileSignIn;
        /** The user declined to set an Alipay account when asked (rejectUpdateAlipay). */
        boolean alipayDeclined;
    }

    static class Order {
        long id;
        String itemId;
        boolean mall;
        boolean invalid;
    }

    static class Like {
        long userLikeId;
        String itemId;
        String type;
    }

    static class Message {
        long id;
        /** "system", "fanli" or "mine", as SysMessageActivity shows them. */
        String type;
        String title;
        String content;
        /** When it was added, as the screens show it (now()). */
        String time;
        boolean read;
    }

    private final Catalog catalog;
    private final Set<String> cookies = new LinkedHashSet<String>();
    /** cookie -> userId, bound when getExUserId succeeds; used when a request carries no userId. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Set<String>> tabFlags = new HashMap<String, Set<String>>();
    private final Map<String, List<Like>> likes = new HashMap<String, List<Like>>();
    private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();
    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
    private final List<String> errorReports = new ArrayList<String>();
    private final Set<String> failingOperations = new HashSet<String>();
    private final Map<String, String[]> mallTips = new HashMap<String, String[]>();
    /** Goods taken off the shelf: likes of them are invalid. */
    private final Set<String> offShelf = new HashSet<String>();
    private final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
    private final List<String> trackRequests = new ArrayList<String>();
    private final List<String[]> crawlReports = new ArrayList<String[]>();
    /** Per user, the file name of the last avatar uploaded (served under AVATARS). */
    private final Map<String, String> avatars = new HashMap<String, String>();
    /** The files served over GET, by path: update APKs, hot-patch zips, avatars. */
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    /** This server's root URL ("http://127.0.0.1:PORT/"), which the served files' URLs start with. */
    private String baseUrl = "";
    /** The hot patch queryHotFix hands out (its hotFix block), or null. */
    private JsonObject hotFix;
    /** The SMS codes issued and not yet used, by mobile. */
    private final Map<String, String> loginCodes = new HashMap<String, String>();
    private final List<String> codeRequests = new ArrayList<String>();
    /** Mobiles whose code was right and that wait for a Taobao binding or a forced sign-in. */
    private final Set<String> verifiedMobiles = new HashSet<String>();
    /** cookie -> the Taobao accounts that signed in with it. */
    private final Map<String, Set<String>> taobaoSignIns = new HashMap<String, Set<String>>();
    private final List<String[]> contacts = new ArrayList<String[]>();
    /** Per user, the feedback thread: [id, type ("0" user, "1" service), content, time], oldest first. */
    private final Map<String, List<String[]>> feedback = new HashMap<String, List<String[]>>();
    /** Per user, the newest feedback entry id the user has seen. */
    private final Map<String, Long> feedbackSeen = new HashMap<String, Long>();
    private final java.util.Random random = new java.util.Random();
    private long trackOrdersTimeout = 180 * 1000;
    /** getQueryOrderCrawlJs: the order page (the order number is appended) and the script that reads it. */
    private String orderCrawlUrl = "";
    private String orderCrawlJs = "";
    /** The rebate rules page the bar of a good's page links to ("" = none). */
    private String rebateHelpUrl = "";
    /** Per user, the goods whose detail was viewed, oldest first. */
    private final Map<String, List<String>> viewed = new HashMap<String, List<String>>();
    private final Map<String, JsonElement> preload = new LinkedHashMap<String, JsonElement>();
    private int nextUserId = 10001;
    private long nextId = 1;
    private String appVersion = "";
    private String updateTitle = "";
    private String updateUrl = "";
    private boolean forceUpdate;

    Backend(Catalog catalog) {
        this.catalog = catalog;
        for (String key : new String[]{"taobaoRegex", "taobaoMatchText", "interceptTaoLoginRegex",
                "hostWhiteRegex", "schemeWhitelist", "hotRegex", "mobileRegex", "orderRegex", "jdItemDetailRegex",
                "alipayJs", "pasteboardKey", "bcRegex", "orderUrl", "orderJs", "addressUrl", "addressJs",
                "levelUrl", "levelJs", "coinUrl", "cartUrl", "cartJs", "shortOrderJs", "removeTmallJS", "loginUrl"}) {
            setPreloadParam(key, "");
        }
        for (String key : new String[]{"isShowSearchCourse", "isInterceptTaoLogin", "isInterceptAlipay",
                "usingBaiChuan", "usingBaiChuanLogin"}) {
            setPreloadParam(key, "no");
        }
        setPreloadParam("taobaoRegexIndex", "5");
        setPreloadParam("checkAwakeTimes", "0");
        preload.put("alipayUrls", new JsonArray());
        preload.put("flashFanliText", new JsonObject());
        preload.put("adBlockerList", new JsonArray());
    }

    // ---- state tests can set and read ----

    synchronized void setBaseUrl(String url) {
        baseUrl = url;
    }

    /** A served file's bytes, or null. */
    synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** Serves bytes at path (replacing what was there) and returns its URL. */
    public synchronized String putFile(String path, byte[] bytes) {
        files.put(path, bytes);
        return baseUrl + path;
    }

    /**
     * The version checkUpdate answers, and queryHotFix offers to clients whose productVersion is
     * lower ("" = none), with its APK served for download.
     */
    public synchronized void setAppVersion(String version, String title, byte[] apk, boolean force) {
        appVersion = version == null ? "" : version;
        updateTitle = title == null ? "" : title;
        updateUrl = apk == null ? "" : putFile("download/mj99-" + appVersion + ".apk", apk);
        forceUpdate = force;
    }

    /**
     * A hot patch for queryHotFix to hand out (null removes it): the zip is served, its MD5 taken
     * now. Returns the path it is served at.
     */
    public synchronized String setHotFix(String scriptVersion, byte[] patch, boolean forceLoad, boolean needDelete) {
        hotFix = null;
        if (patch == null) {
            return "";
        }
        String path = "patch/" + scriptVersion + ".zip";
        hotFix = new JsonObject();
        hotFix.addProperty("scriptUrl", putFile(path, patch));
        hotFix.addProperty("scriptMd5", md5(patch));
        hotFix.addProperty("scriptVersion", scriptVersion);
        hotFix.addProperty("forceLoad", forceLoad ? "yes" : "no");
        hotFix.addProperty("needDelete", needDelete ? "yes" : "no");
        return path;
    }

    /**
     * Sets one string field of the queryPreloadParams answer (RebateConfig.FanliConfig); the crawl
     * URLs and scripts go out 3DES-encrypted with CONFIG_KEY, as the app decrypts them.
     */
    public synchronized void setPreloadParam(String key, String value) {
        preload.put(key, new JsonPrimitive(ENCRYPTED_PRELOAD.contains(key) && !value.isEmpty() ? encrypt(value, CONFIG_KEY) : value));
    }

    /** Adds a page script rule (adBlockerList): pages of a host containing keyword whose URL matches regex get js. */
    public synchronized void addPageScript(String keyword, String regex, String js) {
        JsonObject rule = new JsonObject();
        rule.addProperty("regex", regex);
        rule.addProperty("js", js);
        JsonArray rules = new JsonArray();
        rules.add(rule);
        JsonObject entry = new JsonObject();
        entry.addProperty("keyword", keyword);
        entry.add("regexList", rules);
        preload.get("adBlockerList").getAsJsonArray().add(entry);
    }

    /**
     * Keeps an avatar image a user uploads (POST upload/userIcon); the key must be the md5 of the
     * userId and the cookie. Answers the resultStatus the app reads.
     */
    synchronized JsonObject uploadAvatar(String userId, String cookie, String key, String fileName, byte[] image) {
        if (!accounts.containsKey(userId) || !md5(userId + cookie).equals(key) || image.length == 0) {
            return status(NOT_SIGNED_IN);
        }
        avatars.put(userId, fileName);
        putFile(AVATARS + fileName, image);
        return status(OK);
    }

    public synchronized String getIconUrl(String userId) {
        return accounts.get(userId).iconUrl;
    }

    public synchronized String getMobile(String userId) {
        return accounts.get(userId).mobile;
    }

    /** Binds or changes the user's mobile, with the SMS code getMobileCode sent to it. */
    private JsonObject updateMobile(JsonObject req) {
        Account account = accounts.get(userOf(req));
        if (account == null) {
            return status(NOT_SIGNED_IN);
        }
        String mobile = decodeDefault(str(req, "mobile"));
        Account holder = accountByMobile(mobile);
        JsonObject r = status(OK);
        if (!codeMatches(mobile, str(req, "code"))) {
            r.addProperty("result", "1");
            r.addProperty("alert", "验证码错误");
        } else if (holder != null && holder != account) {
            r.addProperty("result", "1");
            r.addProperty("alert", "该手机号已绑定其他账号");
        } else {
            loginCodes.remove(mobile);
            account.mobile = mobile;
            r.addProperty("result", "0");
            r.addProperty("alert", "手机号已修改");
            r.add("dialog", dialog("手机号已修改", "您的手机号已改为 " + mobile));
        }
        return r;
    }

    /** The avatar image a user uploaded last, or null. */
    public synchronized byte[] getAvatar(String userId) {
        return avatars.containsKey(userId) ? files.get(AVATARS + avatars.get(userId)) : null;
    }

    /** Makes the uploaded avatar named session (its file name without ".jpg") the user's icon. */
    private JsonObject updateMyIcon(JsonObject req) {
        Account account = accounts.get(userOf(req));
        String avatar = account == null ? null : avatars.get(account.userId);
        if (avatar == null || !(str(req, "session") + ".jpg").equals(avatar)) {
            return status(account == null ? NOT_SIGNED_IN : BAD_REQUEST);
        }
        account.iconUrl = baseUrl + AVATARS + avatar;
        JsonObject r = status(OK);
        r.addProperty("iconUrl", account.iconUrl);
        return r;
    }

    static String md5(String text) {
        return md5(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What each crawl task reported (its operationType, then its body), oldest first. */
    public synchronized List<String[]> getCrawlReports() {
        return new ArrayList<String[]>(crawlReports);
    }

    /** Creates an account and returns its userId. */
    public synchronized String addAccount(String mobile, String nick) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.mobile = mobile == null ? "" : mobile;
        account.nick = nick == null ? "" : nick;
        accounts.put(account.userId, account);
        return account.userId;
    }

    /** Replaces the tab flags ("tab_home", "tab_mine") of a user; userId "" is the signed-out user. */
    public synchronized void setTabFlags(String userId, String... flags) {
        tabFlags.put(userId, new LinkedHashSet<String>(Arrays.asList(flags)));
    }

    public synchronized List<String> getTabFlags(String userId) {
        return new ArrayList<String>(flagsOf(userId));
    }

    /** Adds an unread message for a user and returns its id. */
    public synchronized int getUnreadCount(String userId) {
        return unreadCount(userId);
    }

    public synchronized long addMessage(String userId, String type, String title, String content) {
        Message message = new Message();
        message.id = nextId++;
        message.type = type;
        message.title = title;
        message.content = content;
        message.time = now();
        messagesOf(userId).add(message);
        return message.id;
    }

    /** The itemIds a user likes, oldest first. */
    public synchronized List<String> getLikedItemIds(String userId) {
        List<String> ids = new ArrayList<String>();
        for (Like like : likesOf(userId)) {
            ids.add(like.itemId);
        }
        return ids;
    }

    /** Each "report" received: reportType, p1..p5 and userId. */
    public synchronized List<Map<String, String>> getReports() {
        return new ArrayList<Map<String, String>>(reports);
    }

    /** The errorMsg of each "reportError" received. */
    public synchronized List<String> getErrorReports() {
        return new ArrayList<String>(errorReports);
    }

    public synchronized Set<String> getIssuedCookies() {
        return new LinkedHashSet<String>(cookies);
    }

    /** Makes an operation fail with SERVER_ERROR (as when its service is down) until restored. */
    public synchronized void setFailing(String operationType, boolean failing) {
        if (failing) {
            failingOperations.add(operationType);
        } else {
            failingOperations.remove(operationType);
        }
    }

    /** Adds a like as the app's likeItem would, and returns its userLikeId. */
    public synchronized long addLike(String userId, String itemId) {
        Like like = new Like();
        like.userLikeId = nextId++;
        like.itemId = itemId;
        like.type = "tb";
        likesOf(userId).add(like);
        return like.userLikeId;
    }

    /** Adds a rebate order of a good for a user: a Taobao or a mall order, valid or invalid. */
    public synchronized long addOrder(String userId, String itemId, boolean mall, boolean invalid) {
        Order order = new Order();
        order.id = nextId++;
        order.itemId = itemId;
        order.mall = mall;
        order.invalid = invalid;
        ordersOf(userId).add(order);
        return order.id;
    }

    /** Whether code is the SMS code issued to the mobile and not used yet. */
    private boolean codeMatches(String mobile, String code) {
        return loginCodes.containsKey(mobile) && loginCodes.get(mobile).equals(code);
    }

    /** The code the SMS gateway would have texted to a mobile (what the user reads on the phone). */
    public synchronized String getSmsCode(String mobile) {
        return loginCodes.get(mobile);
    }

    /** The mobiles a login code was asked for, in order. */
    public synchronized List<String> getCodeRequests() {
        return new ArrayList<String>(codeRequests);
    }

    /** How long the app may poll trackOrders for one tracked order, in ms. */
    public synchronized void setTrackOrdersTimeout(long millis) {
        trackOrdersTimeout = millis;
    }

    /** The body of each trackOrders request received. */
    public synchronized List<String> getTrackRequests() {
        return new ArrayList<String>(trackRequests);
    }

    /** The itemIds of a user's orders, oldest first. */
    public synchronized List<String> getOrderItemIds(String userId) {
        List<String> ids = new ArrayList<String>();
        for (Order order : ordersOf(userId)) {
            ids.add(order.itemId);
        }
        return ids;
    }

    private List<Order> ordersOf(String userId) {
        List<Order> list = orders.get(userId);
        if (list == null) {
            list = new ArrayList<Order>();
            orders.put(userId, list);
        }
        return list;
    }

    /** Takes a good off the shelf (or back). */
    public synchronized void setOffShelf(String itemId, boolean off) {
        if (off) {
            offShelf.add(itemId);
        } else {
            offShelf.remove(itemId);
        }
    }

    public synchronized void setRebateHelpUrl(String url) {
        rebateHelpUrl = url;
    }

    /** The order page and script getQueryOrderCrawlJs hands to the order complaint screen. */
    public synchronized void setOrderCrawl(String url, String js) {
        orderCrawlUrl = url;
        orderCrawlJs = js;
    }

    /**
     * The rebate state of the user's order whose number (its id) is orderNo, as a dialog; result
     * "1" when the user has no such order.
     */
    private JsonObject getOrderStatus(JsonObject req) {
        String user = userOf(req);
        if (user.isEmpty()) {
            return status(NOT_SIGNED_IN);
        }
        Order found = null;
        for (Order order : ordersOf(user)) {
            if (String.valueOf(order.id).equals(str(req, "orderNo"))) {
                found = order;
            }
        }
        JsonObject r = status(OK);
        r.addProperty("result", found == null ? "1" : "0");
        r.add("dialog", dialog("订单" + str(req, "orderNo"), found == null ? "没有找到该订单的返利记录"
                : found.invalid ? "该订单无返利" : catalog.get(found.itemId).title + "：" + catalog.get(found.itemId).rebate));
        return r;
    }

    /** The tips queryMallTips gives for a mall, and the script its pages get. */
    public synchronized void setMallTips(String mallId, String title, String message, String js) {
        mallTips.put(mallId, new String[]{title, message, js});
    }

    /**
     * A user's rebate orders, newest first: Taobao orders filtered by tid ("" all, "valid",
     * "invalid"), or mall orders.
     */
    private JsonObject queryFanli(JsonObject req, boolean mall) {
        String user = userOf(req);
        if (user.isEmpty()) {
            return status(NOT_SIGNED_IN);
        }
        String tid = str(req, "tid");
        List<Order> found = new ArrayList<Order>();
        for (Order order : ordersOf(user)) {
            if (order.mall == mall && (tid.isEmpty() || tid.equals(order.invalid ? "invalid" : "valid"))) {
                found.add(0, order);
            }
        }
        int pageSize = pageSize(req, 10);
        JsonArray list = new JsonArray();
        for (Order order : Catalog.page(found, pageNo(req), pageSize)) {
            Catalog.Good good = catalog.get(order.itemId);
            JsonObject item = new JsonObject();
            item.addProperty("title", good.title);
            item.addProperty("itemId", good.id);
            item.addProperty("imageUrl", good.image);
            item.addProperty("denyTag", order.invalid ? "无效" : "");
            item.addProperty("description", good.rebate);
            item.add("skipEvent", Catalog.detailEvent(good));
            list.add(item);
        }
        JsonObject r = status(OK);
        r.add("fanliList", list);
        r.addProperty("totalPage", (found.size() + pageSize - 1) / pageSize);
        if (!mall) {
            r.addProperty("isTrackOrdersEnable", true);
            r.addProperty("trackOrdersTimeout", trackOrdersTimeout);
            r.addProperty("queryOrderEntranceText", "订单没找到？跟踪订单");
            JsonArray types = new JsonArray();
            for (String[] type : new String[][]{{"", "全部"}, {"valid", "有效"}, {"invalid", "无效"}}) {
                JsonObject t = new JsonObject();
                t.addProperty("tid", type[0]);
                t.addProperty("title", type[1]);
                types.add(t);
            }
            r.add("typeList", types);
        }
        return r;
    }

    /** Adds a way to reach customer service: type "online" (arg = a page URL) or "mobile" (arg = a number). */
    public synchronized void addContact(String type, String title, String arg) {
        contacts.add(new String[]{type, title, arg});
    }

    /** Sets the Alipay account kept for a user. */
    public synchronized void setAlipay(String userId, String alipay) {
        accounts.get(userId).alipay = alipay;
    }

    public synchronized String getNick(String userId) {
        return accounts.get(userId).nick;
    }

    public synchronized String getAlipay(String userId) {
        return accounts.get(userId).alipay;
    }

    /** The profile: nick, icon, Taobao nick, mobile and Alipay account. */
    private JsonObject queryMyDetail(JsonObject req) {
        Account account = accounts.get(userOf(req));
        if (account == null) {
            return status(NOT_SIGNED_IN);
        }
        JsonObject r = status(OK);
        r.addProperty("masterIcon", account.iconUrl);
        r.addProperty("masterNick", account.nick);
        r.addProperty("tbNick", account.taobaoNick);
        r.addProperty("mobile", account.mobile);
        r.addProperty("alipay", account.alipay);
        return r;
    }

    /**
     * Saves the user's Alipay account; changing an existing one needs the SMS code of the mobile.
     * A refusal says why in "alert".
     */
    private JsonObject updateAlipay(JsonObject req) {
        Account account = accounts.get(userOf(req));
        if (account == null) {
            return status(NOT_SIGNED_IN);
        }
        String alipay = decodeDefault(str(req, "alipay"));
        String mobile = decodeDefault(str(req, "mobile"));
        JsonObject r = status(OK);
        if (!account.alipay.isEmpty() && !codeMatches(mobile, str(req, "code"))) {
            r.addProperty("result", "1");
            r.addProperty("alert", "验证码错误，支付宝账号未修改");
            return r;
        }
        loginCodes.remove(mobile);
        account.alipay = alipay;
        r.addProperty("result", "");
        r.addProperty("alert", "支付宝账号已保存");
        r.add("dialog", dialog("支付宝账号已保存", "返利将发到支付宝账号 " + alipay));
        return r;
    }

    /** The feedback the user sent, oldest first. */
    public synchronized List<String> getFeedback(String userId) {
        List<String> sent = new ArrayList<String>();
        for (String[] entry : feedbackOf(userId)) {
            if ("0".equals(entry[1])) {
                sent.add(entry[2]);
            }
        }
        return sent;
    }

    private List<String[]> feedbackOf(String userId) {
        List<String[]> thread = feedback.get(userId);
        if (thread == null) {
            thread = new ArrayList<String[]>();
            feedback.put(userId, thread);
        }
        return thread;
    }

    /** Keeps the feedback and answers with the service's acknowledgement. */
    private JsonObject submitFeedback(JsonObject req) {
        String content = str(req, "content");
        if (content.trim().isEmpty()) {
            return status(BAD_REQUEST);
        }
        List<String[]> thread = feedbackOf(userOf(req));
        thread.add(new String[]{String.valueOf(nextId++), "0", content, now()});
        String reply = "已收到您的第" + getFeedback(userOf(req)).size() + "条反馈，客服会尽快回复您。";
        thread.add(new String[]{String.valueOf(nextId++), "1", reply, now()});
        feedbackSeen.put(userOf(req), nextId - 1);
        JsonObject r = status(OK);
        r.addProperty("reply", reply);
        return r;
    }

    /** Customer service answers a user's feedback later. */
    public synchronized void addFeedbackReply(String userId, String reply) {
        feedbackOf(userId).add(new String[]{String.valueOf(nextId++), "1", reply, now()});
    }

    /** "yes" while the feedback thread holds a service reply the user has not opened yet. */
    private JsonObject queryNewResponseFlag(JsonObject req) {
        boolean unseen = false;
        for (String[] entry : feedbackOf(userOf(req))) {
            unseen |= "1".equals(entry[1]) && Long.parseLong(entry[0]) > feedbackSeen.getOrDefault(userOf(req), 0L);
        }
        JsonObject r = status(OK);
        r.addProperty("hasNew", unseen ? "yes" : "no");
        return r;
    }

    /** The feedback thread, newest first, before lastId; its first page marks the replies seen. */
    private JsonObject queryFeedbackResponse(JsonObject req) {
        long before = (long) Catalog.parseDouble(str(req, "lastId"), Long.MAX_VALUE);
        int pageSize = pageSize(req, 6);
        List<String[]> thread = feedbackOf(userOf(req));
        if (!thread.isEmpty() && str(req, "lastId").isEmpty()) {
            feedbackSeen.put(userOf(req), Long.parseLong(thread.get(thread.size() - 1)[0]));
        }
        JsonArray list = new JsonArray();
        boolean more = false;
        for (int i = thread.size() - 1; i >= 0; i--) {
            String[] entry = thread.get(i);
            if (Long.parseLong(entry[0]) >= before) {
                continue;
            }
            if (list.size() == pageSize) {
                more = true;
                break;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", entry[0]);
            item.addProperty("avatar", "");
            item.addProperty("nick", "0".equals(entry[1]) ? "我" : "客服");
            item.addProperty("content", entry[2]);
            item.addProperty("time", entry[3]);
            item.addProperty("type", entry[1]);
            list.add(item);
        }
        JsonObject r = status(OK);
        r.add("messageList", list);
        r.addProperty("isLastPage", more ? "no" : "yes");
        return r;
    }

    /** The titles of the message types. */
    static final Map<String, String> MESSAGE_TYPES = new LinkedHashMap<String, String>();
    static {
        MESSAGE_TYPES.put("system", "系统消息");
        MESSAGE_TYPES.put("fanli", "返利消息");
        MESSAGE_TYPES.put("mine", "我的消息");
    }

    /** The message centre: a group for each type the user has messages of, with its unread count and latest. */
    private JsonObject queryHomeMessageList(JsonObject req) {
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, String> type : MESSAGE_TYPES.entrySet()) {
            Message latest = null;
            int unread = 0;
            for (Message message : messagesOf(userOf(req))) {
                if (type.getKey().equals(message.type)) {
                    latest = message;
                    unread += message.read ? 0 : 1;
                }
            }
            if (latest == null) {
                continue;
            }
            JsonObject event = new JsonObject();
            event.addProperty("eventType", "msg");
            event.addProperty("arg", type.getKey());
            JsonObject group = new JsonObject();
            group.addProperty("icon", icon("message_" + type.getKey()));
            group.addProperty("title", type.getValue());
            group.addProperty("count", String.valueOf(unread));
            group.add("skipEvent", event);
            group.addProperty("name", type.getKey());
            group.addProperty("latestTime", latest.time);
            group.addProperty("latestContent", latest.title);
            groups.add(group);
        }
        JsonObject r = status(OK);
        r.add("messageList", groups);
        return r;
    }

    /** A page of the user's messages of messageType, newest first, before lastMessageId; the page is marked read. */
    private JsonObject queryMessageList(JsonObject req) {
        String type = str(req, "messageType");
        long before = (long) Catalog.parseDouble(str(req, "lastMessageId"), Long.MAX_VALUE);
        int pageSize = pageSize(req, 12);
        List<Message> list = messagesOf(userOf(req));
        JsonArray page = new JsonArray();
        boolean more = false;
        for (int i = list.size() - 1; i >= 0; i--) {
            Message message = list.get(i);
            if (message.id >= before || !type.equals(message.type)) {
                continue;
            }
            if (page.size() == pageSize) {
                more = true;
                break;
            }
            message.read = true;
            JsonObject item = new JsonObject();
            item.addProperty("messageType", type);
            item.addProperty("messageId", String.valueOf(message.id));
            item.addProperty("title", message.title);
            item.addProperty("content", message.content);
            item.addProperty("date", message.time);
            item.addProperty("icon", "");
            item.addProperty("imageFlag", "");
            page.add(item);
        }
        JsonObject r = status(OK);
        r.add("messageList", page);
        r.addProperty("isLastPage", more ? "no" : "yes");
        r.addProperty("title", MESSAGE_TYPES.containsKey(type) ? MESSAGE_TYPES.get(type) : "");
        r.addProperty("emptyString", "暂无消息");
        return r;
    }

    /** Issues an SMS code for a mobile; the code goes to the server's log (the SMS gateway), not the reply. */
    private JsonObject getExLoginCode(JsonObject req) {
        return issueCode(decodeDefault(str(req, "mobile")));
    }

    private JsonObject issueCode(String mobile) {
        codeRequests.add(mobile);
        JsonObject r = status(OK);
        String code = String.format("%06d", random.nextInt(1000000));
        loginCodes.put(mobile, code);
        System.out.println("[sms gateway] to " + mobile + ": " + code);
        r.addProperty("result", "0");
        r.addProperty("msg", "验证码已发送");
        return r;
    }

    /** Signs in with a mobile and its SMS code, creating the account the first time. */
    /**
     * Signs in with a mobile and its SMS code. A mobile with no account yet, on a device (cookie)
     * where Taobao accounts without a mobile signed in, answers result "1" with those accounts:
     * the app then binds one (bindTaobaoAccount) or signs in anyway with force "YES", which needs
     * no second code.
     */
    private JsonObject mobileLoginEx(JsonObject req) {
        String mobile = decodeDefault(str(req, "mobile"));
        boolean force = "YES".equals(str(req, "force")) && verifiedMobiles.contains(mobile);
        JsonObject r = status(OK);
        if (!force && !codeMatches(mobile, str(req, "code"))) {
            r.addProperty("result", "2");
            r.addProperty("msg", "验证码错误");
            return r;
        }
        loginCodes.remove(mobile);
        Account account = accountByMobile(mobile);
        JsonArray associated = new JsonArray();
        for (String userId : taobaoSignIns.getOrDefault(str(req, "cookie"), Collections.<String>emptySet())) {
            if (accounts.get(userId).mobile.isEmpty()) {
                associated.add(accounts.get(userId).nick);
            }
        }
        if (account == null && !force && associated.size() > 0) {
            verifiedMobiles.add(mobile);
            r.addProperty("result", "1");
            r.addProperty("msg", "");
            r.add("associatedAccounts", associated);
            return r;
        }
        verifiedMobiles.remove(mobile);
        if (account == null) {
            account = accounts.get(addAccount(mobile, mobile.substring(0, 3) + "****" + mobile.substring(7)));
        }
        r.addProperty("result", "0");
        r.addProperty("msg", "");
        r.addProperty("userId", account.userId);
        r.add("associatedAccounts", associated);
        return r;
    }

    private Account accountByMobile(String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile)) {
                return a;
            }
        }
        return null;
    }

    /** Binds a Taobao account to a mobile that mobileLoginEx verified; result "0" with its userId. */
    private JsonObject bindTaobaoAccount(JsonObject req) {
        String mobile = decodeDefault(str(req, "mobile"));
        Account account = taobaoAccount(req);
        JsonObject r = status(OK);
        if (!verifiedMobiles.contains(mobile) || account == null) {
            r.addProperty("result", "1");
            r.addProperty("msg", "请先验证手机号");
        } else if (!account.mobile.isEmpty()) {
            r.addProperty("result", "1");
            r.addProperty("msg", "该淘宝账号已绑定其他手机号");
        } else {
            verifiedMobiles.remove(mobile);
            account.mobile = mobile;
            r.addProperty("result", "0");
            r.addProperty("msg", "");
            r.addProperty("userId", account.userId);
        }
        return r;
    }

    /** The account of the request's Taobao user id (or open id), created on first sight; null without one. */
    private Account taobaoAccount(JsonObject req) {
        String taobaoUserId = decode(str(req, "taobaoUserId"), USER_SALT);
        if (taobaoUserId.isEmpty()) {
            taobaoUserId = decode(str(req, "taobaoOpenId"), USER_SALT);
        }
        if (taobaoUserId.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (taobaoUserId.equals(a.taobaoUserId)) {
                return a;
            }
        }
        Account account = accounts.get(addAccount("", decode(str(req, "taobaoUserNick"), MOBILE_SALT)));
        account.taobaoUserId = taobaoUserId;
        account.taobaoNick = account.nick;
        return account;
    }

    static String encrypt(String value, String key) {
        try {
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "DESede"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Undoes util/DesUtil.encryptWithDefaultKey (3DES with the app's default key, Base64). */
    static String decodeDefault(String value) {
        try {
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes("UTF-8"), "DESede"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The state of a tracked order: "1" once a whole number in the tracked order text is the number
     * (id) of one of the user's orders, else "0", still tracking (as OrderTrackActivity reads it).
     */
    private JsonObject trackOrders(JsonObject req) {
        String body = str(req, "body");
        trackRequests.add(body);
        List<String> numbers = Arrays.asList(body.split("\\D+"));
        boolean found = false;
        for (Order order : ordersOf(userOf(req))) {
            found |= numbers.contains(String.valueOf(order.id));
        }
        JsonObject r = status(OK);
        r.addProperty("status", found ? "1" : "0");
        r.addProperty("result", found ? "订单已找到，返利已记入" : "正在为您跟踪订单，请稍后再关注。");
        return r;
    }

    /** Removes the user's invalid Taobao orders; status "" (what the app compares with) when some were removed. */
    private JsonObject clearInvalidOrder(JsonObject req) {
        String user = userOf(req);
        if (user.isEmpty()) {
            return status(NOT_SIGNED_IN);
        }
        int removed = 0;
        for (Iterator<Order> it = ordersOf(user).iterator(); it.hasNext(); ) {
            Order order = it.next();
            if (!order.mall && order.invalid) {
                it.remove();
                removed++;
            }
        }
        JsonObject r = status(OK);
        r.addProperty("status", removed > 0 ? "" : "1");
        r.addProperty("flagText", removed > 0 ? "已清除" + removed + "笔无效订单" : "没有无效订单");
        return r;
    }

    /** Removes the user's likes of goods off the shelf; status "0" when some were removed. */
    private JsonObject clearInvalidLike(JsonObject req) {
        String user = userOf(req);
        if (user.isEmpty()) {
            return status(NOT_SIGNED_IN);
        }
        int removed = 0;
        for (Iterator<Like> it = likesOf(user).iterator(); it.hasNext(); ) {
            if (offShelf.contains(it.next().itemId)) {
                it.remove();
                removed++;
            }
        }
        JsonObject r = status(OK);
        r.addProperty("status", removed > 0 ? "0" : "1");
        r.addProperty("text", removed > 0 ? "已清除" + removed + "件失效商品" : "没有失效商品");
        return r;
    }

    /** The goods the user viewed, newest first, paged like a product list. */
    private JsonObject queryUserItemHistory(JsonObject req) {
        List<String> seen = viewed.get(userOf(req));
        List<Catalog.Good> goods = new ArrayList<Catalog.Good>();
        if (seen != null) {
            for (int i = seen.size() - 1; i >= 0; i--) {
                goods.add(catalog.get(seen.get(i)));
            }
        }
        int pageSize = pageSize(req, 20);
        JsonArray products = new JsonArray();
        for (Catalog.Good good : Catalog.page(goods, pageNo(req), pageSize)) {
            products.add(Catalog.product(good));
        }
        JsonObject r = status(OK);
        r.add("productList", products);
        r.addProperty("totalPage", (goods.size() + pageSize - 1) / pageSize);
        return r;
    }

    /** The search entry's recommended blocks: one per category, opening the list of its goods, 4 a page. */
    private JsonObject queryRecommendBlock(JsonObject req) {
        List<Catalog.Category> blocks = "Search".equals(str(req, "position"))
                ? catalog.categories : Collections.<Catalog.Category>emptyList();
        int pageNo = Math.max(1, (int) Catalog.parseDouble(str(req, "pageNO"), 1));
        JsonArray list = new JsonArray();
        for (Catalog.Category category : Catalog.page(blocks, pageNo, 4)) {
            String listId = Catalog.categoryListId(category.cid);
            JsonObject event = new JsonObject();
            event.addProperty("eventType", "sid");
            event.addProperty("arg", listId);
            JsonArray args = new JsonArray();
            args.add(category.cid);
            event.add("args", args);
            JsonObject block = new JsonObject();
            block.addProperty("cellId", listId);
            block.addProperty("imageUrl", icon(listId));
            block.add("skipEvent", event);
            list.add(block);
        }
        JsonObject r = status(OK);
        r.add("blockList", list);
        r.addProperty("totalPage", (blocks.size() + 3) / 4);
        return r;
    }

    // ---- dispatch ----

    synchronized JsonObject handle(JsonObject req) {
        String op = str(req, "operationType");
        if (op.isEmpty() || !md5(op + str(req, "time")).equals(str(req, "sign"))) {
            return status(BAD_REQUEST);
        } else if (failingOperations.contains(op)) {
            return status(SERVER_ERROR);
        } else if ("getCookie".equals(op)) {
            return getCookie();
        } else if ("queryHotFix".equals(op)) {
            return queryHotFix(req);
        } else if ("queryPreloadParams".equals(op)) {
            return queryPreloadParams();
        } else if ("queryTabFlag".equals(op)) {
            return queryTabFlag(req);
        } else if ("clearTabFlag".equals(op)) {
            flagsOf(userOf(req)).remove(str(req, "tid"));
            return status(OK);
        } else if ("report".equals(op)) {
            return report(req);
        } else if ("reportError".equals(op)) {
            errorReports.add(str(req, "errorMsg"));
            return status(OK);
        } else if ("getExUserId".equals(op)) {
            return getExUserId(req);
        } else if ("queryHomeMessageCount".equals(op)) {
            return queryHomeMessageCount(req);
        } else if ("queryItemList".equals(op)) {
            return queryItemList(req);
        } else if ("queryItemDetail".equals(op)) {
            return queryItemDetail(req);
        } else if ("queryQRCodeInfo".equals(op)) {
            return queryQRCodeInfo(str(req, "codeString"));
        } else if ("queryWapFanli".equals(op) || "queryJDWapFanli".equals(op)) {
            return queryWapFanli(req);
        } else if ("likeItem".equals(op)) {
            return likeItem(req);
        } else if ("searchGoods".equals(op)) {
            return searchGoods(req);
        } else if ("queryMyLikeGoods".equals(op)) {
            return queryMyLikeGoods(req);
        } else if ("queryMineHome".equals(op)) {
            return queryMineHome(req);
        } else if ("queryTaobaoFanli".equals(op) || "queryMallFanli".equals(op)) {
            return queryFanli(req, "queryMallFanli".equals(op));
        } else if ("checkUpdate".equals(op)) {
            JsonObject r = status(OK);
            r.addProperty("updateVersion", appVersion);
            r.addProperty("updateTitle", updateTitle);
            r.addProperty("updateUrl", updateUrl);
            return r;
        } else if ("queryContactList".equals(op)) {
            JsonArray list = new JsonArray();
            for (String[] contact : contacts) {
                JsonObject item = new JsonObject();
                item.addProperty("type", contact[0]);
                item.addProperty("title", contact[1]);
                item.addProperty("arg", contact[2]);
                item.addProperty("icon", "");
                list.add(item);
            }
            JsonObject r = status(OK);
            r.add("contactList", list);
            return r;
        } else if ("updateMyNick".equals(op)) {
            Account account = accounts.get(userOf(req));
            String nick = str(req, "tbNick").trim();
            JsonObject r = status(account == null ? NOT_SIGNED_IN : OK);
            if (account != null && nick.isEmpty()) {
                r.addProperty("result", "1");
                r.addProperty("alert", "昵称不能为空");
            } else if (account != null) {
                account.nick = nick;
                r.addProperty("result", "0");
                r.addProperty("alert", "昵称已修改");
            }
            return r;
        } else if ("queryUpdateAlipayTips".equals(op) || "rejectUpdateAlipay".equals(op)) {
            Account account = accounts.get(userOf(req));
            if (account == null) {
                return status(NOT_SIGNED_IN);
            }
            account.alipayDeclined |= "rejectUpdateAlipay".equals(op);
            boolean ask = account.alipay.isEmpty() && !account.alipayDeclined;
            JsonObject r = status(OK);
            r.addProperty("result", ask ? "" : "1");
            r.addProperty("tipTitle", ask ? "设置支付宝账号" : "");
            JsonObject tip = new JsonObject();
            tip.addProperty("text", "返利以集分宝发到您的支付宝账号，请填写用于收款的支付宝账号。");
            JsonArray tips = new JsonArray();
            if (ask) {
                tips.add(tip);
            }
            r.add("tipTextArray", tips);
            return r;
        } else if ("updateMobile".equals(op)) {
            return updateMobile(req);
        } else if ("updateMyIcon".equals(op)) {
            return updateMyIcon(req);
        } else if ("queryMyDetail".equals(op)) {
            return queryMyDetail(req);
        } else if ("getMobileCode".equals(op)) {
            return issueCode(decodeDefault(str(req, "mobile")));
        } else if ("updateAlipay".equals(op)) {
            return updateAlipay(req);
        } else if ("queryNewResponseFlag".equals(op)) {
            return queryNewResponseFlag(req);
        } else if ("submitFeedback".equals(op)) {
            return submitFeedback(req);
        } else if ("queryFeedbackResponse".equals(op)) {
            return queryFeedbackResponse(req);
        } else if ("queryHomeMessageList".equals(op)) {
            return queryHomeMessageList(req);
        } else if ("queryMessageList".equals(op)) {
            return queryMessageList(req);
        } else if ("getExLoginCode".equals(op)) {
            return getExLoginCode(req);
        } else if ("bindTaobaoAccount".equals(op)) {
            return bindTaobaoAccount(req);
        } else if ("mobileLoginEx".equals(op)) {
            return mobileLoginEx(req);
        } else if ("trackOrders".equals(op)) {
            return trackOrders(req);
        } else if ("clearInvalidOrder".equals(op)) {
            return clearInvalidOrder(req);
        } else if ("clearInvalidLike".equals(op)) {
            return clearInvalidLike(req);
        } else if ("queryUserItemHistory".equals(op)) {
            return queryUserItemHistory(req);
        } else if ("queryRecommendBlock".equals(op)) {
            return queryRecommendBlock(req);
        } else if (Arrays.asList("updateTaobaoOrder", "updateTaobaoAddress", "updateTaobaoLevel", "updateMyBagItem").contains(op)) {
            crawlReports.add(new String[]{op, str(req, "body")});
            return status(OK);
        } else if ("getQueryOrderCrawlJs".equals(op)) {
            JsonObject r = status(OK);
            r.addProperty("url", orderCrawlUrl);
            r.addProperty("crawlJs", orderCrawlJs);
            return r;
        } else if ("getOrderStatus".equals(op)) {
            return getOrderStatus(req);
        } else if ("queryMallTips".equals(op)) {
            String[] tips = mallTips.get(str(req, "mallId"));
            JsonObject r = status(OK);
            r.addProperty("title", tips == null ? "" : tips[0]);
            r.addProperty("message", tips == null ? "" : tips[1]);
            r.addProperty("js", tips == null ? "" : tips[2]);
            return r;
        }
        return status(UNKNOWN_OPERATION);
    }

    // ---- operations ----

    private JsonObject getCookie() {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        cookies.add(cookie);
        JsonObject r = status(OK);
        r.addProperty("cookie", cookie);
        return r;
    }

    /** An update for clients older than the current version, and the hot patch the backend holds to clients of a lower scriptVersion. */
    private JsonObject queryHotFix(JsonObject req) {
        boolean update = !appVersion.isEmpty() && compareVersions(str(req, "productVersion"), appVersion) < 0;
        JsonObject r = status(!update ? OK : forceUpdate ? FORCE_UPDATE : OPTIONAL_UPDATE);
        if (update) {
            r.addProperty("updateVersion", appVersion);
            r.addProperty("updateTitle", updateTitle);
            r.addProperty("updateUrl", updateUrl);
        }
        if (hotFix != null && compareVersions(str(req, "scriptVersion"), hotFix.get("scriptVersion").getAsString()) < 0) {
            r.add("hotFix", hotFix.deepCopy());
        }
        return r;
    }

    private JsonObject queryPreloadParams() {
        JsonObject r = status(OK);
        for (Map.Entry<String, JsonElement> entry : preload.entrySet()) {
            r.add(entry.getKey(), entry.getValue().deepCopy());
        }
        return r;
    }

    private JsonObject queryTabFlag(JsonObject req) {
        JsonArray list = new JsonArray();
        for (String flag : flagsOf(userOf(req))) {
            list.add(flag);
        }
        JsonObject r = status(OK);
        r.add("tabFlagList", list);
        return r;
    }

    private JsonObject report(JsonObject req) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        for (String key : new String[]{"reportType", "p1", "p2", "p3", "p4", "p5"}) {
            report.put(key, str(req, key));
        }
        report.put("userId", userOf(req));
        reports.add(report);
        return status(OK);
    }

    /**
     * Finds the account by the Taobao user id (creating one on first sight, as a Taobao sign-in
     * does) or by userId, binds the request's cookie to it and answers its profile. The first
     * Taobao sign-in to an account with a bound mobile gets mobileBindStatus "3": the mobile signs
     * in too.
     */
    private JsonObject getExUserId(JsonObject req) {
        Account taobao = taobaoAccount(req);
        Account account = taobao != null ? taobao : accounts.get(str(req, "userId"));
        if (account == null) {
            return status(NOT_SIGNED_IN);
        }
        if (!str(req, "cookie").isEmpty()) {
            sessions.put(str(req, "cookie"), account.userId);
            if (!account.taobaoUserId.isEmpty()) {
                taobaoSignIns.computeIfAbsent(str(req, "cookie"), k -> new LinkedHashSet<String>()).add(account.userId);
            }
        }
        JsonObject r = status(OK);
        r.addProperty("userId", account.userId);
        r.addProperty("nick", account.nick);
        r.addProperty("iconUrl", account.iconUrl);
        r.addProperty("level", account.level);
        r.addProperty("mobile", account.mobile);
        boolean tell = taobao != null && !taobao.mobile.isEmpty() && !taobao.toldMobileSignIn;
        account.toldMobileSignIn |= tell;
        r.addProperty("mobileBindStatus", tell ? "3" : "0");
        r.addProperty("alipayAccount", account.alipay);
        r.addProperty("needUpdateAlipay", account.alipay.isEmpty() && !account.alipayDeclined ? "yes" : "no");
        return r;
    }

    private JsonObject queryHomeMessageCount(JsonObject req) {
        JsonObject r = status(OK);
        r.addProperty("count", String.valueOf(unreadCount(userOf(req))));
        return r;
    }

    /**
     * The goods of the list listId ("" = the home list of every good), filtered by cid; the
     * categories offered are those the list has goods in.
     */
    private JsonObject queryItemList(JsonObject req) {
        String cid = str(req, "cid").isEmpty() ? str(req, "category") : str(req, "cid");
        String order = str(req, "order");
        Catalog.GoodsList list = catalog.lists.get(str(req, "listId"));
        if (list == null && !str(req, "listId").isEmpty()) {
            return status(BAD_REQUEST);
        }
        int pageSize = pageSize(req, 12);
        List<Catalog.Good> found = catalog.find(cid, str(req, "keyWord"), str(req, "lowPrice"), str(req, "highPrice"), false, order);
        if (list != null) {
            found.removeIf(good -> !list.items.contains(good.id));
        }
        JsonArray products = new JsonArray();
        for (Catalog.Good good : Catalog.page(found, pageNo(req), pageSize)) {
            products.add(Catalog.product(good));
        }
        JsonArray categories = new JsonArray();
        for (Catalog.Category category : catalog.categories) {
            if (list != null && list.items.stream().noneMatch(id -> category.cid.equals(catalog.get(id).cid))) {
                continue;
            }
            JsonObject c = new JsonObject();
            c.addProperty("cid", category.cid);
            c.addProperty("title", category.title);
            categories.add(c);
        }
        JsonObject r = status(OK);
        r.addProperty("title", list != null ? list.title : catalog.categoryTitle(cid));
        r.addProperty("totalPage", Catalog.totalPages(found.size(), pageSize));
        r.addProperty("order", order);
        r.addProperty("recommendCount", String.valueOf(found.size()));
        r.add("productList", products);
        r.add("categoryList", categories);
        r.add("subCategoryList", categories.deepCopy());
        return r;
    }

    private JsonObject queryItemDetail(JsonObject req) {
        Catalog.Good good = catalog.get(str(req, "itemId"));
        if (good == null) {
            return status(BAD_REQUEST);
        }
        List<String> seen = viewed.get(userOf(req));
        if (seen == null) {
            seen = new ArrayList<String>();
            viewed.put(userOf(req), seen);
        }
        seen.remove(good.id);
        seen.add(good.id);
        JsonObject r = Catalog.itemInfo(good, findLike(userOf(req), good.id) != null);
        r.addProperty("resultStatus", OK);
        r.addProperty("mobilePage", str(req, "mobilePage"));
        return r;
    }

    /** isLike "1" likes, "0" unlikes, anything else toggles; status is "1" when liked after. */
    /**
     * The good a shop page shows: its "id" parameter, or the number of an ".../i<id>.htm" (Taobao)
     * or ".../<id>.html" (JD) page.
     */
    private Catalog.Good goodOfPage(String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[?&]id=(\\d+)|/i?(\\d+)\\.html?").matcher(url);
        return m.find() ? catalog.get(m.group(1) != null ? m.group(1) : m.group(2)) : null;
    }

    /** The good a request names by itemId, or else by the page url it comes from. */
    private Catalog.Good goodOf(JsonObject req) {
        return str(req, "itemId").isEmpty() ? goodOfPage(str(req, "url")) : catalog.get(str(req, "itemId"));
    }

    /** Where a scanned code leads: a good's page to its detail, another link to a page, other text to a search. */
    private JsonObject queryQRCodeInfo(String code) {
        Catalog.Good good = goodOfPage(code);
        JsonObject argument = new JsonObject();
        JsonObject r = status(OK);
        if (good != null) {
            r.addProperty("eventType", "iid");
            argument.addProperty("itemId", good.id);
        } else if (code.startsWith("http://") || code.startsWith("https://")) {
            r.addProperty("eventType", "bw");
            argument.addProperty("url", code);
        } else {
            r.addProperty("eventType", "kw");
            argument.addProperty("keyword", code);
        }
        r.add("eventArgument", argument);
        return r;
    }

    /**
     * The rebate bar of a Taobao or JD page: the good's rebate, its estimate and like state, and
     * the rebate's terms as a dialog, shown every time while the user has no Alipay account to be
     * paid to; no rebate for other pages.
     */
    private JsonObject queryWapFanli(JsonObject req) {
        String user = userOf(req);
        if (user.isEmpty()) {
            return status(NOT_SIGNED_IN);
        }
        Catalog.Good good = goodOf(req);
        JsonObject r = status(OK);
        r.addProperty("itemId", good == null ? "" : good.id);
        r.addProperty("canLike", good == null ? "no" : "yes");
        r.addProperty("isLiked", good != null && findLike(user, good.id) != null ? "yes" : "no");
        r.addProperty("result", good == null ? "该商品暂无返利" : "本商品" + good.rebate);
        r.addProperty("sellerNick", good == null ? str(req, "sellerNick") : good.seller);
        if (good != null) {
            String alipay = accounts.containsKey(user) ? accounts.get(user).alipay : "";
            boolean noAlipay = alipay.isEmpty();
            JsonObject dialog = new JsonObject();
            dialog.addProperty("title", "返利说明");
            dialog.addProperty("content", noAlipay ? "您还没有设置支付宝账号，返利无法到账，请先在“我的”中设置。"
                    : "在本页下单并确认收货后，" + good.rebate + "发到支付宝 " + alipay + "。");
            dialog.addProperty("confirm", "知道了");
            dialog.addProperty("cancel", "不再提示");
            r.add("dialog", dialog);
            r.addProperty("isAlwaysShowDialog", noAlipay ? "yes" : "no");
            r.addProperty("fanliPrompt", String.format(java.util.Locale.ROOT, "约返¥%.2f", good.rebateValue()));
            r.addProperty("helpUrl", rebateHelpUrl);
            JsonObject title = new JsonObject();
            title.addProperty("text", good.title + " 返利说明");
            JsonArray titles = new JsonArray();
            titles.add(title);
            r.add("titleStyleTexts", titles);
        }
        return r;
    }

    private JsonObject likeItem(JsonObject req) {
        String user = userOf(req);
        Catalog.Good good = goodOf(req);
        if (user.isEmpty()) {
            return status(NOT_SIGNED_IN);
        } else if (good == null) {
            return status(BAD_REQUEST);
        }
        Like like = findLike(user, good.id);
        String isLike = str(req, "isLike");
        boolean liked = "1".equals(isLike) || (!"0".equals(isLike) && like == null);
        if (liked && like == null) {
            like = new Like();
            like.userLikeId = nextId++;
            like.itemId = good.id;
            like.type = str(req, "type").isEmpty() ? "tb" : str(req, "type");
            likesOf(user).add(like);
        } else if (!liked && like != null) {
            likesOf(user).remove(like);
        }
        JsonObject r = status(OK);
        r.addProperty("itemId", good.id);
        r.addProperty("status", liked ? "1" : "0");
        r.addProperty("result", "");
        return r;
    }

    private JsonObject searchGoods(JsonObject req) {
        int pageNo = pageNo(req);
        int pageSize = pageSize(req, 12);
        List<Catalog.Good> found = catalog.find("", str(req, "keyWord"), str(req, "start_price"), str(req, "end_price"),
                "yes".equalsIgnoreCase(str(req, "isTmall")), str(req, "orderBy"));
        JsonArray items = new JsonArray();
        for (Catalog.Good good : Catalog.page(found, pageNo, pageSize)) {
            items.add(Catalog.searchItem(good));
        }
        JsonObject r = status(OK);
        r.addProperty("keyWord", str(req, "keyWord"));
        r.addProperty("searchFlag", str(req, "searchFlag"));
        r.addProperty("pageNo", String.valueOf(pageNo));
        r.addProperty("pageSize", String.valueOf(pageSize));
        r.addProperty("totalPage", String.valueOf(Catalog.totalPages(found.size(), pageSize)));
        r.addProperty("hasSales", "yes");
        r.add("itemArray", items);
        if ("jingdongSearch".equals(str(req, "searchFlag"))) {
            try {
                r.addProperty("jdSearchResultUrl", JD_SEARCH_PAGE + java.net.URLEncoder.encode(str(req, "keyWord"), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return r;
    }

    /**
     * Newest likes first, LIKE_PAGE_SIZE a page; lastUserLikeId is the cursor (the last row shown).
     * willInvalid "Yes" keeps only goods whose offer is ending.
     */
    private JsonObject queryMyLikeGoods(JsonObject req) {
        String user = userOf(req);
        if (user.isEmpty()) {
            return status(NOT_SIGNED_IN);
        }
        boolean willInvalid = "yes".equalsIgnoreCase(str(req, "willInvalid"));
        long cursor = (long) Catalog.parseDouble(str(req, "lastUserLikeId"), Long.MAX_VALUE);
        List<Like> newestFirst = new ArrayList<Like>(likesOf(user));
        Collections.reverse(newestFirst);
        JsonArray list = new JsonArray();
        boolean more = false;
        for (Like like : newestFirst) {
            Catalog.Good good = catalog.get(like.itemId);
            if (like.userLikeId >= cursor || (willInvalid && !good.ending)) {
                continue;
            }
            if (list.size() == LIKE_PAGE_SIZE) {
                more = true;
                break;
            }
            JsonObject item = new JsonObject();
            item.addProperty("userLikeId", String.valueOf(like.userLikeId));
            item.addProperty("itemId", good.id);
            item.addProperty("type", like.type);
            item.addProperty("title", good.title);
            item.addProperty("imageUrl", good.image);
            item.addProperty("price", good.price);
            item.addProperty("originalPrice", good.oldPrice);
            item.addProperty("desc", good.rebate);
            item.add("skipEvent", Catalog.detailEvent(good));
            if (offShelf.contains(good.id)) {
                item.addProperty("statusText", "已失效");
                item.addProperty("statusBackgroundColor", "#999999");
            }
            list.add(item);
        }
        JsonObject r = status(OK);
        r.add("likeItemList", list);
        r.addProperty("isLastPage", more ? "no" : "yes");
        return r;
    }

    /**
     * The "mine" screen: the account's nick, portrait, level page and Alipay tip, like and unread
     * message counts, and the rebate its valid orders earn (each good's price at its rebate rate).
     */
    private JsonObject queryMineHome(JsonObject req) {
        String user = userOf(req);
        Account account = accounts.get(user);
        double rebate = 0;
        int count = 0;
        for (Order order : ordersOf(user)) {
            if (!order.invalid) {
                Catalog.Good good = catalog.get(order.itemId);
                rebate += good.rebateValue();
                count++;
            }
        }
        JsonArray fanliTexts = Catalog.texts("累计返利 ");
        fanliTexts.addAll(Catalog.texts(String.format(java.util.Locale.ROOT, "¥%.2f", rebate)));
        fanliTexts.addAll(Catalog.texts(" · " + count + "笔订单"));
        JsonObject fanliEvent = new JsonObject();
        fanliEvent.addProperty("eventType", "fl");
        fanliEvent.addProperty("arg", "taobao");
        JsonObject fanli = new JsonObject();
        fanli.add("fanliStyleTexts", fanliTexts);
        fanli.add("fanliSkipEvent", fanliEvent);
        JsonArray data = new JsonArray();
        data.add(entry("dataStyleTexts", String.valueOf(user.isEmpty() ? 0 : likesOf(user).size()), "喜欢", "like", "ml", null));
        data.add(entry("dataStyleTexts", String.valueOf(unreadCount(user)), "消息", "message", "msgl", null));
        JsonArray functions = new JsonArray();
        functions.add(entry(null, null, "我的返利", "fanli", "fl", "taobao"));
        functions.add(entry(null, null, "浏览记录", "history", "his", null));
        functions.add(entry(null, null, "购物车", "cart", "mb", CART_PAGE));
        functions.add(entry(null, null, "联系客服", "gm", "ccs", null));
        JsonObject r = status(OK);
        r.addProperty("nick", account == null ? "" : account.nick);
        r.addProperty("portrait", account == null ? "" : account.iconUrl);
        boolean noAlipay = account == null || account.alipay.isEmpty();
        r.addProperty("tips", noAlipay ? "设置支付宝账号后返利才能到账" : "返利发到支付宝 " + account.alipay);
        r.addProperty("needWarning", noAlipay ? "yes" : "no");
        r.addProperty("levelUrl", account == null ? "" : LEVEL_PAGE + account.level);
        r.add("fanli", fanli);
        r.add("dataList", data);
        r.add("functionList", functions);
        return r;
    }

    // ---- helpers ----

    private JsonObject entry(String textsKey, String text, String title, String functionId, String eventType, String arg) {
        JsonObject event = new JsonObject();
        event.addProperty("eventType", eventType);
        if (arg != null) {
            event.addProperty("arg", arg);
        }
        JsonObject json = new JsonObject();
        if (textsKey != null) {
            json.add(textsKey, Catalog.texts(text));
        }
        json.addProperty("title", title);
        json.addProperty("functionId", functionId);
        if (textsKey == null) { // a function entry, which shows its title beside its icon
            json.addProperty("icon", icon("mine_" + functionId));
        }
        json.add("skipEvent", event);
        return json;
    }

    /** The colours of the placeholder icons, by name; other names get grey. */
    static final Map<String, Integer> ICON_COLORS = new HashMap<String, Integer>();
    static {
        ICON_COLORS.put("mine_fanli", 0xF57C00);
        ICON_COLORS.put("mine_history", 0x1E88E5);
        ICON_COLORS.put("mine_cart", 0xE53935);
        ICON_COLORS.put("mine_gm", 0x43A047);
        ICON_COLORS.put("message_system", 0x546E7A);
        ICON_COLORS.put("message_fanli", 0xFB8C00);
        ICON_COLORS.put("message_mine", 0x8E24AA);
        int[] categoryColors = {0xEC407A, 0x3949AB, 0x8D6E63, 0xFFB300, 0x00897B, 0xD81B60};
        for (int i = 0; i < categoryColors.length; i++) {
            ICON_COLORS.put(Catalog.categoryListId(String.valueOf(i + 1)), categoryColors[i]);
        }
    }

    /** The URL of the placeholder icon name: one solid square, served from this server's files. */
    private String icon(String name) {
        String path = "icons/" + name + ".png";
        if (!files.containsKey(path)) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 48 * 48; i++) {
                image.setRGB(i % 48, i / 48, ICON_COLORS.getOrDefault(name, 0x9E9E9E));
            }
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            try {
                javax.imageio.ImageIO.write(image, "png", png);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(path, png.toByteArray());
        }
        return baseUrl + path;
    }

    /** A dialog of a reply (model.DialogInfo) with one confirm button. */
    private static JsonObject dialog(String title, String content) {
        JsonObject dialog = new JsonObject();
        dialog.addProperty("title", title);
        dialog.addProperty("content", content);
        dialog.addProperty("confirm", "知道了");
        return dialog;
    }

    /** Now, as the message and feedback screens show times. */
    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).format(new java.util.Date());
    }

    static JsonObject status(int resultStatus) {
        JsonObject r = new JsonObject();
        r.addProperty("resultStatus", resultStatus);
        return r;
    }

    /** The request's userId, else the user its cookie was bound to, else "" (signed out). */
    private String userOf(JsonObject req) {
        String userId = str(req, "userId");
        String bound = sessions.get(str(req, "cookie"));
        return !userId.isEmpty() ? userId : bound == null ? "" : bound;
    }

    private Set<String> flagsOf(String userId) {
        Set<String> flags = tabFlags.get(userId);
        if (flags == null) {
            flags = new LinkedHashSet<String>();
            tabFlags.put(userId, flags);
        }
        return flags;
    }

    private List<Like> likesOf(String userId) {
        List<Like> list = likes.get(userId);
        if (list == null) {
            list = new ArrayList<Like>();
            likes.put(userId, list);
        }
        return list;
    }

    private Like findLike(String userId, String itemId) {
        for (Like like : likesOf(userId)) {
            if (like.itemId.equals(itemId)) {
                return like;
            }
        }
        return null;
    }

    private List<Message> messagesOf(String userId) {
        List<Message> list = messages.get(userId);
        if (list == null) {
            list = new ArrayList<Message>();
            messages.put(userId, list);
        }
        return list;
    }

    private int unreadCount(String userId) {
        int count = 0;
        for (Message message : messagesOf(userId)) {
            count += message.read ? 0 : 1;
        }
        return count;
    }

    /** A field as text ("" when absent or null); numbers come back as written. */
    static String str(JsonObject req, String key) {
        JsonElement value = req.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static int pageNo(JsonObject req) {
        return Math.max(1, (int) Catalog.parseDouble(str(req, "pageNo"), 1));
    }

    private static int pageSize(JsonObject req, int fallback) {
        int size = (int) Catalog.parseDouble(str(req, "pageSize"), fallback);
        return size < 1 ? fallback : size;
    }

    /** Compares dotted versions numerically ("1.10" > "1.9"); "" is lowest. */
    static int compareVersions(String a, String b) {
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() == b.isEmpty() ? 0 : a.isEmpty() ? -1 : 1;
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            double p = i < x.length ? Catalog.parseDouble(x[i], 0) : 0;
            double q = i < y.length ? Catalog.parseDouble(y[i], 0) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Undoes util/DesUtil.encryptUserId / encryptMobileNo: a one-character tag, 4 random
     * characters, then Base64 of 3DES with the key (those 4 characters + salt). Other values are
     * returned as they are.
     */
    static String decode(String value, String salt) {
        if (value.length() <= 5 || !(value.startsWith("X") || value.startsWith("@"))) {
            return value;
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec((value.substring(1, 5) + salt).getBytes("UTF-8"), "DESede"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value.substring(5))), "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
