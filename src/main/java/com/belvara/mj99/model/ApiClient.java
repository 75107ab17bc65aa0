/*
 * Builds signed form-encoded requests for a set of server operations and passes the replies to
 * callers through Android Handlers. Each public method parses the shared base fields from
 * BaseInfo.getInfoJson() into a new JSONObject. It then adds an operationType, its own parameters,
 * a millisecond time and a sign of md5(operationType + time), and passes the JSON string to
 * buildRequestBody. Every method except report goes through sendRequest, which posts with the
 * MobileApiClient singleton and hands either the raw reply or a failure status to a
 * ResponseListener built around the caller's Handler. report logs its fields and sends through
 * postRaw to ReportClient, and nothing comes back.
 */
package com.belvara.mj99.model;

import android.os.Handler;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.network.MobileApiClient;
import com.belvara.mj99.network.ReportClient;
import com.belvara.mj99.util.DesUtil;
import com.belvara.mj99.util.ErrorReporter;
import com.belvara.mj99.util.log.LogService;

import rx.Subscriber;

/**
 * Holds no per-call state; every member is static and the only field is the constant hex table, so
 * requests share nothing here beyond the client singletons they reach.
 */
public class ApiClient {

	/**
	 * All request methods below follow this pattern. The time is read once, so the "time" field
	 * and the sign carry the same value; at time 1000 the sign is md5("checkUpdate1000"). The sign
	 * covers only the operation name and the time, while the whole JSON is covered by the session
	 * hash that buildRequestBody appends.
	 */
	public static void checkUpdate(Handler handler) {
		try {
			// A fresh object is parsed from the base info string on each call, so fields put here
			// never carry over into a later request; if that string is not valid JSON the
			// constructor throws and nothing is sent.
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "checkUpdate");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("checkUpdate" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// UpdateHandler is called with status 0 and the raw reply, or status 1 and null on
			// failure, as sendRequest dispatches it.
			sendRequest("checkUpdate", 1, data, new UpdateHandler(handler));
		} catch (JSONException e) {
			// The exception is only printed, so the caller's Handler gets no message at all when
			// the request cannot be built.
			e.printStackTrace();
		}
	}

	/**
	 * Sends only the shared fields plus operationType, time and sign; the reply goes to a
	 * ResponseHandler given UserInfo.class.
	 */
	public static void queryMineHome(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryMineHome");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryMineHome" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryMineHome", 1, data, new ResponseHandler<UserInfo>(handler, UserInfo.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryContactList(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryContactList");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryContactList" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryContactList", 1, data, new ResponseHandler<ContactList>(handler, ContactList.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Page number and size go in as decimal strings, so pageNo 2 is sent as "2", not as a JSON
	 * number.
	 */
	public static void queryUserItemHistory(int pageNo, int pageSize, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryUserItemHistory");
			resultData.put("pageNo", String.valueOf(pageNo));
			resultData.put("pageSize", String.valueOf(pageSize));
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryUserItemHistory" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			ResponseHandler<ItemPage> h = new ResponseHandler<ItemPage>(handler, ItemPage.class);
			// The codes given to setWhat in this class are 201, 301, 1406, 1602, 2202, 2203 and
			// 6000, and each is used by exactly one method.
			h.setWhat(201);
			sendRequest("queryUserItemHistory", 1, data, h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * With a null listener, sendRequest delivers neither the reply nor a failure status; a failure
	 * only reaches ErrorReporter and the stack trace.
	 */
	public static void clearTabFlag(String tid) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "clearTabFlag");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("clearTabFlag" + timeStamp));
			// On Android's org.json, putting a null value removes the key, so a null tid is simply
			// absent from the request instead of being sent as null.
			resultData.put("tid", tid);

			String data = buildRequestBody(resultData.toString());
			sendRequest("clearTabFlag", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryMyDetail(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryMyDetail");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryMyDetail" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryMyDetail", 1, data, new ResponseHandler<MasterAccount>(handler, MasterAccount.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改淘宝昵称
	 */
	public static void updateMyNick(String tbNick, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateMyNick");
			// A null tbNick is dropped from the JSON by the same null-removal rule.
			resultData.put("tbNick", tbNick);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateMyNick" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("updateMyNick", 1, data, new ResponseHandler<ResultAlert>(handler, ResultAlert.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The session argument becomes a JSON field named session, which is separate from the session
	 * hash that buildRequestBody adds as a form parameter.
	 */
	public static void updateMyIcon(String session, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateMyIcon");
			resultData.put("session", session);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateMyIcon" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("updateMyIcon", 1, data, new IconUrlHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryQRCodeInfo(String codeString, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryQRCodeInfo");
			// codeString is forwarded unchanged, and the reply goes to EventHandler.
			resultData.put("codeString", codeString);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryQRCodeInfo" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryQRCodeInfo", 1, data, new EventHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This takes the most inputs of any method here; every value is sent as a string field of the
	 * same JSON object.
	 */
	public static void queryItemList(int pageNo, int pageSize, String listId, String cid, String order, String mobilePage, String keyWord, String lowPrice, String highPrice, String category, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryItemList");
			resultData.put("pageNo", String.valueOf(pageNo));
			resultData.put("pageSize", String.valueOf(pageSize));
			resultData.put("listId", listId);
			resultData.put("cid", cid);
			// order, keyWord, lowPrice, highPrice and category fall back to "" when null, so these
			// keys are always present. listId, cid and mobilePage have no such default, so a null
			// there drops the key.
			resultData.put("order", order == null ? "" : order);
			resultData.put("mobilePage", mobilePage);
			resultData.put("keyWord", keyWord == null ? "" : keyWord);
			resultData.put("lowPrice", lowPrice == null ? "" : lowPrice);
			resultData.put("highPrice", highPrice == null ? "" : highPrice);
			resultData.put("category", category == null ? "" : category);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryItemList" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			ResponseHandler<ProductListing> h = new ResponseHandler<ProductListing>(handler, ProductListing.class);
			h.setWhat(301);
			sendRequest("queryItemList", 1, data, h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryItemDetail(String itemId, String mobilePage, String isSeckill, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryItemDetail");
			resultData.put("itemId", itemId);
			resultData.put("mobilePage", mobilePage);
			// isSeckill is passed through as a string, not converted to a boolean.
			resultData.put("isSeckill", isSeckill);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryItemDetail" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryItemDetail", 1, data, new ResponseHandler<ItemInfo>(handler, ItemInfo.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateMyBagItem(String body, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateMyBagItem");
			// body is an arbitrary string stored inside the JSON, so JSONObject.toString escapes
			// its quotes and buildRequestBody then URL-encodes the result once more.
			resultData.put("body", body);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateMyBagItem" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("updateMyBagItem", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryTaobaoFanli(int pageNo, int pageSize, String tid, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryTaobaoFanli");
			resultData.put("pageNo", String.valueOf(pageNo));
			resultData.put("pageSize", String.valueOf(pageSize));
			// tid is the only non-paging field; a null tid drops the key.
			resultData.put("tid", tid);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryTaobaoFanli" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryTaobaoFanli", 1, data, new ResponseHandler<OrderConfig>(handler, OrderConfig.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void trackOrders(String body, String isJHS, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "trackOrders");
			resultData.put("body", body);
			// isJHS is sent as the string it was given.
			resultData.put("isJHS", isJHS);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("trackOrders" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			ResponseHandler<StatusResult> h = new ResponseHandler<StatusResult>(handler, StatusResult.class);
			h.setWhat(2203);
			sendRequest("trackOrders", 1, data, h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryMallFanli(int pageNo, int pageSize, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryMallFanli");
			resultData.put("pageNo", String.valueOf(pageNo));
			// The paging fields follow the same decimal-string form as queryUserItemHistory.
			resultData.put("pageSize", String.valueOf(pageSize));
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryMallFanli" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			ResponseHandler<ShareInfo> h = new ResponseHandler<ShareInfo>(handler, ShareInfo.class);
			h.setWhat(2202);
			sendRequest("queryMallFanli", 1, data, h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void clearInvalidOrder(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "clearInvalidOrder");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("clearInvalidOrder" + timeStamp));
			ResponseHandler<FlagInfo> h = new ResponseHandler<FlagInfo>(handler, FlagInfo.class);
			h.setWhat(6000);
			// The body is built inline here; it is the same string the other methods keep in a
			// data variable.
			sendRequest("clearInvalidOrder", 1, buildRequestBody(resultData.toString()), h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void report(String reportType, String p1, String p2, String p3, String p4, String p5, Handler handler) {
		try {
			// The fields are logged locally before any JSON work, so they are logged even when
			// building the request throws afterwards.
			LogService.logReportFields(reportType, p1, p2, p3, p4, p5);
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "report");
			resultData.put("reportType", reportType);				//上报类型
			resultData.put("p1", p1);
			resultData.put("p2", p2);
			resultData.put("p3", p3);
			resultData.put("p4", p4);
			resultData.put("p5", p5);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("report" + timeStamp));
			// postRaw sends through ReportClient rather than sendRequest, so no listener is
			// called, ErrorReporter is not involved and no Handler gets a reply.
			postRaw(1, buildRequestBody(resultData.toString()), null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void likeItem(String itemId, String url, String isLike, String type, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "likeItem");
			resultData.put("url", url);
			resultData.put("isLike", isLike);
			resultData.put("itemId", itemId);
			resultData.put("type", type);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("likeItem" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// ItemStatusHandler gets the same 0-with-reply or 1-with-null calls as every listener
			// passed to sendRequest.
			sendRequest("likeItem", 1, data, new ItemStatusHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateTaobaoOrder(String body) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateTaobaoOrder");
			resultData.put("body", body);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateTaobaoOrder" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// No listener is given, so the reply is dropped and only failures are reported,
			// through ErrorReporter.
			sendRequest("updateTaobaoOrder", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void reportTaobaoOrder(String parentTradeId, String reportFlag) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "reportTaobaoOrder");
			resultData.put("parentTradeId", parentTradeId);
			resultData.put("reportFlag", reportFlag);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("reportTaobaoOrder" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("reportTaobaoOrder", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Four caller strings go into one request; any of them that is null is left out of the JSON.
	 */
	public static void updateTaobaoOrderAndUserClick(String body, String itemBody, String orderBody, String reportFlag) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateTaobaoOrderAndUserClick");
			resultData.put("body", body);
			resultData.put("itemBody", itemBody);
			resultData.put("orderBody", orderBody);
			resultData.put("reportFlag", reportFlag);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateTaobaoOrderAndUserClick" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("updateTaobaoOrderAndUserClick", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上报阿里百川的帐号信息
	 */
	public static void reportBaiChuanUserIdAndNick(String baichuanUserId, String baichuanNick) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "reportBaiChuanUserIdAndNick");
			// A null or empty value is left out rather than encrypted, so with both empty the
			// request still goes out with only the shared fields, operationType, time and sign.
			if (!TextUtils.isEmpty(baichuanUserId))
				resultData.put("baichuanUserId", DesUtil.encryptUserId(baichuanUserId));
			if (!TextUtils.isEmpty(baichuanNick))
				resultData.put("baichuanNick", DesUtil.encryptMobileNo(baichuanNick));
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("reportBaiChuanUserIdAndNick" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("reportBaiChuanUserIdAndNick", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryHomeMessageCount(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryHomeMessageCount");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryHomeMessageCount" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// CountHandler receives status 0 with the raw reply, or 1 with null.
			sendRequest("queryHomeMessageCount", 1, data, new CountHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryHomeMessageList(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryHomeMessageList");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryHomeMessageList" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// This method sends no parameters of its own; MessageListHandler gets the reply.
			sendRequest("queryHomeMessageList", 1, data, new MessageListHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryTabFlag(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryTabFlag");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryTabFlag" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// The reply goes to a ResponseHandler given TabFlags.class; clearTabFlag is the call
			// that sends a tid back.
			sendRequest("queryTabFlag", 1, data, new ResponseHandler<TabFlags>(handler, TabFlags.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryMessageList(String messageType, String lastMessageId, int pageSize, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryMessageList");
			// TextUtils.isEmpty treats null and "" alike, so messageType is always present and is
			// "" when unset. lastMessageId has no default and is dropped when null.
			resultData.put("messageType", TextUtils.isEmpty(messageType) ? "" : messageType);
			resultData.put("lastMessageId", lastMessageId);
			// pageSize goes in as a decimal string, like the other paging methods.
			resultData.put("pageSize", String.valueOf(pageSize));
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryMessageList" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryMessageList", 1, data, new SysMessageListHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取浏览订单的抓取js
	 */
	public static void getQueryOrderCrawlJs(Handler handler) {
		try {
			JSONObject body = new JSONObject(BaseInfo.getInfoJson());
			body.put("operationType", "getQueryOrderCrawlJs");
			long timeStamp = System.currentTimeMillis();
			body.put("time", String.valueOf(timeStamp));
			body.put("sign", md5("getQueryOrderCrawlJs" + timeStamp));
			String data = buildRequestBody(body.toString());
			// The local object is named body here, but it is built and signed the same way as
			// resultData elsewhere; CrawlHandler gets the reply.
			sendRequest("getQueryOrderCrawlJs", 1, data, new CrawlHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void getOrderStatus(String orderTime, String orderNo, Handler handler) {
		try {
			JSONObject body = new JSONObject(BaseInfo.getInfoJson());
			body.put("operationType", "getOrderStatus");
			body.put("orderTime", orderTime);
			// orderTime and orderNo are sent as the strings given, with no format check; a null
			// one is dropped.
			body.put("orderNo", orderNo);
			long timeStamp = System.currentTimeMillis();
			body.put("time", String.valueOf(timeStamp));
			body.put("sign", md5("getOrderStatus" + timeStamp));
			String data = buildRequestBody(body.toString());
			sendRequest("getOrderStatus", 1, data, new DialogResultHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void submitFeedback(String content, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "submitFeedback");
			resultData.put("content", content);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("submitFeedback" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// ReplyHandler receives the reply; content is sent as given, and JSON escaping plus
			// URL encoding handle any special characters.
			sendRequest("submitFeedback", 1, data, new ReplyHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryFeedbackResponse(String lastId, int pageSize, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryFeedbackResponse");
			// lastId is sent as given and omitted when null; pageSize is sent as a decimal string.
			resultData.put("lastId", lastId);
			resultData.put("pageSize", String.valueOf(pageSize));
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryFeedbackResponse" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			sendRequest("queryFeedbackResponse", 1, data, new FeedbackResponseHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryNewResponseFlag(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryNewResponseFlag");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryNewResponseFlag" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// No parameters of its own; NewMessageHandler gets the reply.
			sendRequest("queryNewResponseFlag", 1, data, new NewMessageHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryUpdateAlipayTips(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryUpdateAlipayTips");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryUpdateAlipayTips" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// TipTextHandler gets the reply for this parameterless query.
			sendRequest("queryUpdateAlipayTips", 1, data, new TipTextHandler(handler));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void queryRecommendBlock(int pageNO, String position, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "queryRecommendBlock");
			// pageNO goes in as a JSON number, while the other methods send page numbers as
			// strings and spell the key pageNo.
			resultData.put("pageNO", pageNO);
			resultData.put("position", position);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("queryRecommendBlock" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			ResponseHandler<BlockListInfo> h = new ResponseHandler<BlockListInfo>(handler, BlockListInfo.class);
			sendRequest("queryRecommendBlock", 1, data, h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void rejectUpdateAlipay(Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "rejectUpdateAlipay");
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("rejectUpdateAlipay" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// No listener, so a reply is dropped and only failures reach ErrorReporter.
			sendRequest("rejectUpdateAlipay", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateAlipay(String alipay, String mobile, String code, String channel, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateAlipay");
			// All four values are put as given; a null among them removes that key from the
			// request.
			resultData.put("alipay", alipay);
			resultData.put("mobile", mobile);
			resultData.put("code", code);
			resultData.put("channel", channel);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateAlipay" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			ResponseHandler<DialogResultInfo> h = new ResponseHandler<DialogResultInfo>(handler, DialogResultInfo.class);
			h.setWhat(1602);
			sendRequest("updateAlipay", 1, data, h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateMobile(String mobile, String code, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateMobile");
			resultData.put("mobile", mobile);
			resultData.put("code", code);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateMobile" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// The reply goes to a ResponseHandler for DialogResultInfo, the same type updateAlipay
			// uses, but without a setWhat code.
			sendRequest("updateMobile", 1, data, new ResponseHandler<DialogResultInfo>(handler, DialogResultInfo.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void getMobileCode(String mobile, Handler handler) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "getMobileCode");
			resultData.put("mobile", mobile);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("getMobileCode" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// This is the only ResponseHandler built with a null class; the others pass a model
			// class.
			ResponseHandler<String> h = new ResponseHandler<String>(handler, null);
			h.setWhat(1406);
			sendRequest("getMobileCode", 1, data, h);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateTaobaoAddress(String body) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateTaobaoAddress");
			resultData.put("body", body);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateTaobaoAddress" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// No listener, so the reply is dropped.
			sendRequest("updateTaobaoAddress", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void updateTaobaoLevel(String body) {
		try {
			JSONObject resultData = new JSONObject(BaseInfo.getInfoJson());
			resultData.put("operationType", "updateTaobaoLevel");
			resultData.put("body", body);
			long timeStamp = System.currentTimeMillis();
			resultData.put("time", String.valueOf(timeStamp));
			resultData.put("sign", md5("updateTaobaoLevel" + timeStamp));
			String data = buildRequestBody(resultData.toString());
			// Same shape as updateTaobaoAddress: one body string and no listener.
			sendRequest("updateTaobaoLevel", 1, data, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Form body: URL-encoded JSON plus an MD5 signature over the JSON and a salt
	private static String buildRequestBody(String requestData) {
		// The output has the form requestData=<encoded JSON>&session=<32 hex chars>&api=api2. The
		// JSON {"a":"b c"} encodes to %7B%22a%22%3A%22b+c%22%7D, with the space becoming +. The
		// session hash is taken over the raw JSON, not the encoded form, so the receiver must
		// decode before it can check it.
		return "requestData=" + URLEncoder.encode(requestData) + "&session="
				+ md5(requestData + "SESSION_SALT_PLACEHOLDER") + "&api=api2";
	}

	/**
	 * Does not wait for the reply. The result arrives through the Subscriber passed to subscribe,
	 * and the listener receives status 0 with the reply text or status 1 with null. The type
	 * argument plays no part in the request.
	 */
	private static void sendRequest(final String operationType, int type, String restbody, final ResponseListener resHandler) {
		// Every request goes through this one shared client instance.
		MobileApiClient client = MobileApiClient.getInstance();
		
		client.postJson(restbody).subscribe(new Subscriber<String>() {
			// Nothing happens on completion; results are delivered only through onNext.
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// The error is reported under the operation name, so each failure can be traced to
				// the request that caused it.
				ErrorReporter.reportError(operationType, e);
				e.printStackTrace();
				// Status 1 with a null body marks a failure, so listeners must check the status
				// before they use the string.
				if (resHandler != null)
					resHandler.handleResponse(1, null);
			}

			@Override
			public void onNext(String response) {
				// Each emitted reply is passed on, so a stream that emits several items calls the
				// listener once per item.
				handleResult(response);
			}

			public void handleResult(String response) {
				// Status 0 carries the raw reply text; any parsing is left to the listener.
				if (resHandler != null)
					resHandler.handleResponse(0, response);
			}
		});
	}
	
	private static void postRaw(int type,String data,final ResponseListener resHandler) {
		// The report client is a separate singleton from the MobileApiClient used by sendRequest.
		ReportClient client = ReportClient.getInstance();
		// The fully built form body is handed to ReportClient, and no result or error comes back
		// to this class.
		client.report(data);
	}

	/**
	 * Lowercase digits, so md5 always returns lowercase hex.
	 */
	private static final char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 字节数组转换为16进制
	 * 
	 * @param bytes
	 *            字节数组
	 */
	private static String toHex(byte[] bytes) {

		// Two characters per byte, so a 16-byte MD5 digest gives a 32-character string.
		StringBuilder sb = new StringBuilder(bytes.length * 2);

		// The byte 0xAF is -81 in Java and widens to 0xFFFFFFAF. Masking with 0xf0 gives 0xA0, and
		// shifting by 4 gives 10, which is 'a'; masking with 0x0f gives 15, which is 'f', so the
		// pair is "af". The masks remove the sign extension that would otherwise make the index
		// negative.
		for (int i = 0; i < bytes.length; i++) {
			// 高位
			sb.append(hexDigits[(bytes[i] & 0xf0) >>> 4]);
			// 低位
			sb.append(hexDigits[bytes[i] & 0x0f]);
		}

		return sb.toString();

	}

	/**
	 * 字符串MD5加密
	 * 
	 * @param str
	 *            字符串
	 */
	public static String md5(String str) {

		// Stays "" if MD5 is unavailable, so the caller then gets an empty sign or session and no
		// exception.
		String result = "";

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII text is hashed in that
			// encoding. A null str throws NullPointerException here, and the catch does not handle
			// it.
			messageDigest.update(str.getBytes());
			result = toHex(messageDigest.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
}
