/*
 * Checks an order by number when the user files a complaint. At startup it fetches a crawl config,
 * which holds a URL prefix and a script. On confirm, crawlOrder loads the order page in a new
 * TWebView, runs the script two seconds after each page finish, and waits for the script to call
 * OrderStatusBridge.out with status text. That text is either mapped to a local message or sent to
 * getOrderStatus, whose reply arrives on messageHandler as a dialog. Timeout and reload runnables
 * share messageHandler, and the submitting flag lets each confirm produce at most one dialog.
 */
package com.belvara.mj99;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.cache.PreloadPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.CrawlConfig;
import com.belvara.mj99.model.DialogInfo;
import com.belvara.mj99.model.ResultWithDialog;
import com.belvara.mj99.module.baichuan.BaichuanManager;
import com.belvara.mj99.util.log.LogService;
import com.belvara.mj99.widget.TFDialog;
import com.belvara.mj99.widget.TWebView;

public class OrderComplaintActivity extends BaseActivity implements View.OnClickListener{
    
    private ScrollView scrollContainer;
    private EditText orderNoEdit;
    private View clearButton;
    private View confirmButton;
    
    /**
     * Null until a 2101 reply arrives; supplies both the page URL prefix and the script crawlJs.
     */
    private CrawlConfig orderInfo;
    private String orderNo;
    /**
     * Set on each confirm and cleared by the first dialog shown, so later timeouts or repeated
     * bridge calls show nothing.
     */
    private boolean submitting;
    private TFDialog dialog;
    
    private TWebView webView;
    /**
     * Injects the crawl script into the loaded page and rearms the 5-second timeout; clearing both
     * tasks first keeps at most one of each pending.
     */
    private Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            if(webView!=null){
	    		messageHandler.removeCallbacks(timeoutTask);
	    		messageHandler.removeCallbacks(reloadTask);
	    	    webView.loadUrl(orderInfo.crawlJs);
	            messageHandler.postDelayed(timeoutTask, 5 * 1000);
			}
        }
    };
	/**
	 * Ends the attempt: stops loading and reports failure, which is shown only if a confirm is
	 * still waiting.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			messageHandler.removeCallbacks(timeoutTask);
    		messageHandler.removeCallbacks(reloadTask);
			hideProgress();
			webView.stopLoading();
			showMessage("订单信息获取失败，请稍后再试，或通过微信公众号exampleshop联系客服。", "知道了");
		}
	};
    
	Handler messageHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Drops replies that arrive after the screen has closed.
			if(isFinishing() || isDestroyed()) return;
			hideProgress();
			switch (msg.what) {
	        case 2101:
	        	orderInfo = (CrawlConfig) msg.obj;
	        	// The crawl starts here only when a number was already entered, which covers a
	        	// confirm pressed before the config had arrived.
	        	if(orderInfo != null && !TextUtils.isEmpty(orderNo)){
					crawlOrder();
	        	}
	        	break;
	        case 2102:
	        	ResultWithDialog result = (ResultWithDialog)msg.obj;
	        	if(result!=null){
					showResultDialog(result.dialog);
				}
	        	break;
	        // The toast needs an order number, so a failed config fetch at startup stays silent.
	        default:
	        	if(!TextUtils.isEmpty(orderNo)){
			        Toast.makeText(OrderComplaintActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
		        }
	        	break;
	        }
		}
	};
	
	private void crawlOrder(){
		if(!TextUtils.isEmpty(orderNo) && orderInfo != null && !TextUtils.isEmpty(orderInfo.crawlJs)){
			// Each attempt gets a fresh web view; the old one is destroyed so its client and
			// bridge stop calling back.
			if(webView != null) webView.destroy();
	    	webView = new TWebView(this);
			webView.getSettings().setBlockNetworkImage(true);
			// The page script reaches the bridge by the name "AliansBridge".
			webView.addJavascriptInterface(new OrderStatusBridge(), "AliansBridge");
			webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onConsoleMessage(String message, int lineNumber,
                        String sourceID) {
                    super.onConsoleMessage(message, lineNumber, sourceID);
                    LogService.logWeb("onConsoleMessage : "+message + " -- From line "
                            + lineNumber + " of " + sourceID);
                }
			});
			showProgress();
	        // This first timeout covers the page load; onPageFinished replaces it with the reload
	        // delay.
	        messageHandler.postDelayed(timeoutTask, 5 * 1000);
			webView.setWebViewClient(new TWebView.TWebViewClient(){
			
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);
					// A load error fails the attempt at once instead of waiting for the timeout.
					messageHandler.removeCallbacks(timeoutTask);
					messageHandler.removeCallbacks(reloadTask);
					messageHandler.post(timeoutTask);
				}


				@Override
				public void onPageFinished(WebView view, String url) {
					// Every page finish, redirects included, restarts the 2-second delay, so the
					// script runs only after the last page settles.
					messageHandler.removeCallbacks(timeoutTask);
					messageHandler.removeCallbacks(reloadTask);
		            messageHandler.postDelayed(reloadTask, 2000);
		            super.onPageFinished(view, url);
				}
			});
	
			// The order number is appended to the configured prefix, so prefix "P" and number
			// "123" give "P123".
			String url = orderInfo.url + orderNo;
			// Baichuan opens the page only when its init has not failed and the preference enables
			// it; otherwise the plain web view loads the URL.
			if(!BaichuanManager.isInitFailed() && PreloadPrefs.isUsingBaiChuan()){
               BaichuanManager.showTradePage(this, webView, url);
            }else{
                webView.loadUrl(url);
            }
	    }
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_complaint);
        initViews();
    }
    
    /**
     * The bottom of the confirm button plus 20dp in window coordinates, measured once on the first
     * layout pass.
     */
    private int scrollThreshold = 0;
    /**
     * Computed once, on the first keyboard show, then reused.
     */
    private int scrollOffset = 0;
    
    private void initViews() {
    	scrollContainer = (ScrollView)findViewById(R.id.scroll_container);
        orderNoEdit = (EditText) findViewById(R.id.order_no);
        clearButton = findViewById(R.id.clear_edit);
        confirmButton = findViewById(R.id.confirm);
        
        orderNoEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(scrollThreshold == 0){
                    final int[] confirmLocation = new int[2];
                    confirmButton.getLocationInWindow(confirmLocation);
                    
                    scrollThreshold = confirmLocation[1] + confirmButton.getHeight() + BaseInfo.dpToPx(20.0F);
                }
                final Rect visibleFrame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                // A positive difference means something such as the soft keyboard has shrunk the
                // visible area.
                int heightDiff = getWindow().getDecorView().getRootView().getHeight() - visibleFrame.bottom;
                if (heightDiff > 0) {
                    // After a 300 ms settle, the view scrolls so the confirm button and its margin
                    // sit above the visible bottom; a threshold of 1200 with the visible bottom at
                    // 900 scrolls by 300.
                    messageHandler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            if(scrollOffset == 0 && scrollThreshold != 0){
                                scrollOffset = scrollThreshold - visibleFrame.bottom;
                            }
                            scrollContainer.scrollTo(0, scrollOffset);
                        }
                    }, 300);
                }
            }
        });
        orderNoEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the field has text.
				clearButton.setVisibility(TextUtils.isEmpty(orderNoEdit.getText()) ? View.GONE : View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        findViewById(R.id.telephone).setOnClickListener(this);
        // The config is fetched up front so that a confirm can usually crawl at once.
        ApiClient.getQueryOrderCrawlJs(messageHandler);
        onViewsCreated();
    }
    
    @Override
    protected void hideErrorViewIfShowing() {
		super.hideErrorViewIfShowing();
		hideProgress();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacks(timeoutTask);
        messageHandler.removeCallbacks(reloadTask);
        if(webView != null) webView.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.confirm:
        	orderNo = orderNoEdit.getText().toString();
        	if(TextUtils.isEmpty(orderNo)){
        	    Toast.makeText(this, "订单号不能为空！", Toast.LENGTH_LONG).show();
        	} else if(orderInfo != null){
	    		submitting = true;
	    		ApiClient.report("c", "qo*con", "", fromPage, fromPageId, orderNo, null);
				crawlOrder();
        	} else {
        		submitting = true;
	    		ApiClient.report("c", "qo*con", "", fromPage, fromPageId, orderNo, null);
        		showProgress();
        		ApiClient.getQueryOrderCrawlJs(messageHandler);
        	}
        	break;
        case R.id.clear_edit:
            orderNoEdit.setText("");
            break;
        case R.id.telephone:
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL);   
            Uri telUri = Uri.parse("tel:400-555-0100");   
            intent.setData(telUri);   
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    
    private void showMessage(String msg, String label){
		// Shows only for a pending confirm and clears it, so one confirm gets at most one message.
		if(submitting){
			submitting = false;
			if(dialog == null) dialog = new TFDialog(this);
			dialog.show("", msg, "", label, "", "");
		}
	}
    private void showResultDialog(DialogInfo dialogInfo){
		// Same one-dialog-per-confirm rule for the server's result dialog.
		if(submitting){
			submitting = false;
			if(dialog == null) dialog = new TFDialog(this);
			dialog.show(dialogInfo);
		}
	}
	
	// 供页面脚本回传订单状态文本
	class OrderStatusBridge {
		@JavascriptInterface
		public void out(final String text){
			// Bridge methods run off the main thread, so all handling is posted to the UI thread.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
                    LogService.logWeb("订单申述爬取结果：%s", text);
					// Any reply from the script counts as an answer, so the failure timeout is
					// cancelled.
					messageHandler.removeCallbacks(timeoutTask);
					// Matches are tried in this order and the first keyword found wins; empty text
					// means the page held no order.
					if(TextUtils.isEmpty(text)){
						hideProgress();
						showMessage("请输入正确的订单号！", "知道了");
					}else if(text.contains("关闭")){
						hideProgress();
						showMessage("交易关闭，该订单无效！", "知道了");
					} else if(text.contains("待付款") || text.contains("等待买家付款")){
						hideProgress();
						showMessage("订单待付款，确认收货后才能查看返利！", "知道了");
					} else if(text.contains("已发货")){
						hideProgress();
						showMessage("先确认收货，才能查看返利哦！", "知道了");
					} else if(text.contains("已付款")){
						hideProgress();
						showMessage("卖家未发货，确认收货后才能查看返利！", "知道了");
					}else{
					    // Text without a known keyword goes to the server; the field after the
					    // first comma is sent as the ID, so "A,B" gives "B" and text without a
					    // comma gives an empty ID. The spinner stays up until the 2102 reply.
					    String taobaoId = "";
					    if(text.contains(",")){
					        String[] split = text.split(",");
					        if(split.length > 1){
					            taobaoId = split[1];
					        }
					    }
						ApiClient.getOrderStatus(taobaoId, orderNo, messageHandler);
					}
				}
			});
		}
	}
}
