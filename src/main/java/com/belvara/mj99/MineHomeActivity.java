/*
 * Shows the signed-in user's "mine" home screen: profile header, fanli summary, a grid of function
 * shortcuts, and badges for new messages and settings. Every server reply arrives as a Message on
 * the shared handler, and its what code picks the branch: profile data is stored in userInfo and
 * rendered by showUserInfo, which rebuilds the grid through showFunctionGrid. The profile request
 * is started only inside the hideErrorViewIfShowing override, so onResume, pull-to-refresh,
 * reloadIfConnected, bus events and returning from the profile screen all reload through it. The
 * static refreshOnResume flag makes a later onResume reload the data.
 */
package com.belvara.mj99;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvara.mj99.bus.EventSubscriber;
import com.belvara.mj99.bus.RxBus;
import com.belvara.mj99.bus.event.ValueChange;
import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.DataSection;
import com.belvara.mj99.model.FunctionItem;
import com.belvara.mj99.model.UserInfo;
import com.belvara.mj99.model.SkipEvent;
import com.belvara.mj99.model.PaletteStyledText;
import com.belvara.mj99.module.login.LoginManager;
import com.belvara.mj99.widget.NetworkImageView;
import com.belvara.mj99.widget.RoundImageView;
import com.belvara.mj99.widget.swipe.OnRefreshListener;
import com.belvara.mj99.widget.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class MineHomeActivity extends BaseActivity implements View.OnClickListener {
    // 为true时，onResume会强制刷新一次数据
    public static boolean refreshOnResume = false;

    private SwipeLayout swipeLayout;
    private RoundImageView portraitView;
    private GridView functionGrid;

    private UserInfo userInfo;
    /**
     * Set by the 1611 reply and sent to the settings screen as the "hasNew" extra.
     */
    private boolean hasNewSettings = false;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1611:
                    // Only a "yes" in any letter case turns the dots on. Any other string, or a
                    // null obj, hides both setting dots.
                    hasNewSettings = "yes".equalsIgnoreCase((String) msg.obj);
                    findViewById(R.id.setting1_dot).setVisibility(hasNewSettings ? View.VISIBLE : View.GONE);
                    findViewById(R.id.setting_dot).setVisibility(hasNewSettings ? View.VISIBLE : View.GONE);
                    break;
                case 6: {
                    // Store the result before rendering, because showUserInfo and later click
                    // handlers all read userInfo.
                    userInfo = (UserInfo) msg.obj;
                    hideProgress();
                    showUserInfo();
                }
                break;
                case 102:
                    try {
                        // A null obj makes toString throw, and a non-numeric string makes valueOf
                        // throw. Both are caught below and leave the message dot as it was.
                        if (!TextUtils.isEmpty(msg.obj.toString())) {
                            int count = Integer.valueOf(msg.obj.toString());
                            findViewById(R.id.message_dot).setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    // Any other what code counts as a failed or unknown reply. It stops the pull
                    // spinner and the progress view.
                    if (swipeLayout.isRefreshing()) {
                        swipeLayout.setRefreshing(false);
                    }
                    // The error view appears only when logged in with nothing loaded yet. A failed
                    // refresh therefore keeps the profile that is already on screen.
                    if (LoginManager.getInstance().isLoggedIn() && userInfo == null) {
                        showError("");
                    }
                    hideProgress();
                    break;
            }
        }
    };

    /**
     * Renders userInfo into the header, the fanli block and the grid. It expects userInfo.fanli to
     * be non-null, because fanli is read without a check. Empty portrait, nick or tips values
     * leave whatever the views showed before.
     */
    private void showUserInfo() {
        if (userInfo != null) {
            if (swipeLayout.isRefreshing()) {
                swipeLayout.setRefreshing(false);
            }
            if (!TextUtils.isEmpty(userInfo.portrait)) {
                portraitView.setDrawEdge(false);
                portraitView.setDrawCircle(true);
                portraitView.setImageUrl(userInfo.portrait, 0, 0);
            }
            TextView nickView = (TextView) findViewById(R.id.nick);
            if (!TextUtils.isEmpty(userInfo.nick)) {
                nickView.setText(userInfo.nick);
            }
            TextView tipsTextView = (TextView) findViewById(R.id.tips);
            if (!TextUtils.isEmpty(userInfo.tips)) {
                tipsTextView.setText(userInfo.tips);
            }
            // A resource id of 0 means no drawable, so the warning icon is removed when
            // needWarning is false.
            int tipIcon = userInfo.needWarning ? R.drawable.mine_tip_icon : 0;
            tipsTextView.setCompoundDrawablesWithIntrinsicBounds(tipIcon, 0, 0, 0);


            TextView fanliView = (TextView) findViewById(R.id.fanli);
            fanliView.setText(PaletteStyledText.buildText(this, userInfo.fanli.fanliStyleTexts));


            showFunctionGrid();

            // Both branches clear the stored pop flag after a delay: 2000 ms when the flag is set,
            // 500 ms otherwise. The isFinishing check skips the write if the activity is closing.
            // Posted runnables run directly and never reach handleMessage.
            if (AppPrefs.getInstance().isShowMineFanliPop()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            AppPrefs.getInstance().setShowMineFanliPop(false);
                        }
                    }
                }, 2000);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            AppPrefs.getInstance().setShowMineFanliPop(false);
                        }
                    }
                }, 500);
            }

            // Hidden by onResume while logged out, and shown again once data has been rendered.
            swipeLayout.setVisibility(View.VISIBLE);

            // Reset to GONE first, so a flag from an earlier load disappears when the new data has
            // none. The tag holds the SkipEvent, but onClick reads flagSkipEvent from userInfo
            // instead.
            TextView flagView = (TextView) findViewById(R.id.fanli_flag);
            flagView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(userInfo.fanli.flag)) {
                flagView.setVisibility(View.VISIBLE);
                flagView.setText(userInfo.fanli.flag);
                flagView.setTag(userInfo.fanli.flagSkipEvent);
                flagView.setOnClickListener(this);

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Builds a new adapter and click listener on every load. The listener captures this load's
     * final list, so taps always match the cells shown.
     */
    private void showFunctionGrid() {
        if (userInfo != null) {
            // A null or empty server list hides the grid. A non-empty list still gets the two
            // fixed entries even when none of its items pass the filter below.
            if (userInfo.functionList != null && userInfo.functionList.size() > 0) {
                // 只保留支持的功能项，再追加固定的“我的喜欢”和“更多精彩”
                final List<FunctionItem> functions = new ArrayList<>();
                for (int i = 0; i < userInfo.functionList.size(); i++) {
                    FunctionItem item = userInfo.functionList.get(i);
                    // Keeps only these five function ids, in server order. Each item's functionId
                    // must be non-null for equals to be called.
                    if (item.functionId.equals("fanli") || item.functionId.equals("history")
                            || item.functionId.equals("cart") || item.functionId.equals("jdcart")
                            || item.functionId.equals("gm")) {
                        functions.add(userInfo.functionList.get(i));
                    }
                }
                SkipEvent likeEvent = new SkipEvent("ml", "YES", "", "", null);
                functions.add(new FunctionItem("https://img.example/imgextra/mine_like.png",
                        "我的喜欢", "", "like", likeEvent, ""));
                SkipEvent moreEvent = new SkipEvent("download", "", "", "", null);
                functions.add(new FunctionItem("https://img.example/imgextra/mine_more.png",
                        "更多精彩", "", "more", moreEvent, ""));
                functionGrid.setVisibility(View.VISIBLE);
                functionGrid.setAdapter(new FunctionAdapter(this, functions));
                functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter pads the cell count, so taps on padding cells, whose
                        // position is at or past the list size, do nothing.
                        if (userInfo != null && functions != null && position < functions.size()) {
                            FunctionItem item = functions.get(position);
                            if (item != null) {
                                ApiClient.report("c", "m*f", "", "", "", item.functionId, null);
                                // The "*" prefix plus the function id is the second argument that
                                // handleEvent receives. Reporting happens before navigation.
                                handleEvent("m*f", "*" + item.functionId, item.skipEvent);
                                // Only the tapped cell's views are hidden. The item's flag is
                                // unchanged, so a later rebind of the cell shows the badge again.
                                view.findViewById(R.id.flag).setVisibility(View.GONE);
                                view.findViewById(R.id.dot).setVisibility(View.GONE);
                            }
                        }
                    }
                });
            } else {
                functionGrid.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds FunctionItem entries to grid cells, with blank cells added to fill the last row of
     * four.
     */
    private class FunctionAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<FunctionItem> items;

        public FunctionAdapter(Context context, List<FunctionItem> items) {
            this.items = items;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Rounds up to a multiple of 4. For example, 6 items give 6 % 4 = 2, so the count is 6
            // + 4 - 2 = 8. 8 items stay 8, and a null list gives 0.
            int count = 0;
            if (items != null) {
                count = items.size();
                if (count % 4 > 0) {
                    count = count + 4 - count % 4;
                }
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the item. The grid's click listener reads items from its
            // own captured list.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class FunctionHolder {
            NetworkImageView iconView;
            TextView titleView;
            TextView subTitleView;
            TextView flagView;
            View dotView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FunctionHolder holder;
            // Recycled cells carry their holder in the view tag, so findViewById runs only when a
            // cell is first inflated.
            if (convertView != null) {
                holder = (FunctionHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.mine_home_function_item, parent, false);
                holder = new FunctionHolder();
                holder.iconView = (NetworkImageView) convertView.findViewById(R.id.icon);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.subTitleView = (TextView) convertView.findViewById(R.id.sub_title);
                holder.flagView = (TextView) convertView.findViewById(R.id.flag);
                holder.dotView = convertView.findViewById(R.id.dot);
                convertView.setTag(holder);
            }

            // Positions past the real items are padding cells created by getCount.
            if (position < items.size()) {
                FunctionItem data = items.get(position);
                if (data != null) {
                    if (!TextUtils.isEmpty(data.icon)) {
                        holder.iconView.setImageUrl(data.icon);
                    }
                    // The icon, title and subtitle are all shown or hidden by whether the icon URL
                    // is empty, not by their own text.
                    holder.iconView.setVisibility(TextUtils.isEmpty(data.icon) ? View.INVISIBLE : View.VISIBLE);
                    holder.titleView.setText(data.title);
                    holder.titleView.setVisibility(TextUtils.isEmpty(data.icon) ? View.INVISIBLE : View.VISIBLE);
                    holder.subTitleView.setText(data.subTitle);
                    holder.subTitleView.setVisibility(!TextUtils.isEmpty(data.icon) ? View.VISIBLE : View.INVISIBLE);

                    // Both badges are cleared before deciding, because a recycled cell may still
                    // show the previous item's badge.
                    holder.flagView.setVisibility(View.GONE);
                    holder.dotView.setVisibility(View.GONE);

                    if (!TextUtils.isEmpty(data.flag)) {
                        // An all-digit flag such as "3" appears as a number badge. Any other
                        // non-empty flag, such as "new", shows only the dot.
                        if (TextUtils.isDigitsOnly(data.flag)) {
                            holder.flagView.setVisibility(View.VISIBLE);
                            holder.flagView.setText(data.flag);
                        } else {
                            holder.dotView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // INVISIBLE rather than GONE, so padding cells keep their size and the grid stays
                // aligned.
                holder.iconView.setVisibility(View.INVISIBLE);
                holder.titleView.setVisibility(View.INVISIBLE);
                holder.subTitleView.setVisibility(View.INVISIBLE);
                holder.flagView.setVisibility(View.GONE);
                holder.dotView.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_home);
        // initViews must run before the subscription, because bus events can lead to
        // hideErrorViewIfShowing, which uses swipeLayout.
        initViews();
        // A ValueChange on code 1 (the mine tab) with isChanged() triggers a reload through reloadIfConnected.
        addSubscription(RxBus.getInstance().observeWithCode(1, ValueChange.class)
                .subscribe(new EventSubscriber<ValueChange>() {
                    @Override
                    protected void onEvent(ValueChange event) {
                        if (event != null && event.isChanged()) {
                            //重新获取一次数据
                            reloadIfConnected();
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The settings flag is queried on every resume, logged in or not. The message count is
        // queried only when logged in.
        ApiClient.queryNewResponseFlag(handler);
        if (LoginManager.getInstance().isLoggedIn()) {
            ApiClient.queryHomeMessageCount(handler);
            findViewById(R.id.unlogin).setVisibility(View.GONE);
            // On the first load, hideErrorViewIfShowing is what sends the profile request. Later
            // resumes reuse the loaded data unless refreshOnResume was set.
            if (userInfo == null) {
                showProgress();
                hideErrorViewIfShowing();
            } else {
                if (refreshOnResume) {
                    reloadIfConnected();
                    refreshOnResume = false;
                }
            }
        } else {
            hideProgress();
            // Clearing userInfo makes the next logged-in resume take the first-load path and fetch
            // again.
            userInfo = null;
            findViewById(R.id.unlogin).setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Reloads only when logged in and a connected network is reported. With no connection it shows
     * a toast; with no ConnectivityManager it does nothing.
     */
    public void reloadIfConnected() {
        if (LoginManager.getInstance().isLoggedIn()) {
            ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connMgr != null) {
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    showProgress();
                    hideErrorViewIfShowing();
                } else {
                    Toast.makeText(this, "网络不给力！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Besides the base behaviour, this override decides between the logged-out view and a new
     * queryMineHome request. Every reload path in this class depends on it.
     */
    @Override
    protected void hideErrorViewIfShowing() {
        super.hideErrorViewIfShowing();
        if (LoginManager.getInstance().isLoggedIn() == false) {
            findViewById(R.id.unlogin).setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        } else {
            findViewById(R.id.unlogin).setVisibility(View.GONE);
            ApiClient.queryMineHome(handler);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    private void initViews() {
        swipeLayout = (SwipeLayout) findViewById(R.id.swipe);
        // Load-more is turned off, so only pull-down refresh triggers anything.
        swipeLayout.setLoadMoreEnabled(false);
        portraitView = (RoundImageView) findViewById(R.id.portrait);
        functionGrid = (GridView) findViewById(R.id.grid);

        findViewById(R.id.message).setOnClickListener(this);
        portraitView.setOnClickListener(this);
        findViewById(R.id.nick).setOnClickListener(this);
        findViewById(R.id.tips).setOnClickListener(this);

        findViewById(R.id.level_icon).setOnClickListener(this);
        findViewById(R.id.setting).setOnClickListener(this);
        findViewById(R.id.setting1).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.fanli_group).setOnClickListener(this);

        // Pull-to-refresh reports the event and starts the request. The spinner is stopped later,
        // by showUserInfo or by the handler's default branch.
        swipeLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                ApiClient.report("e", "m*pull", "", "", "", "", null);
                hideErrorViewIfShowing();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                ApiClient.report("c", "m*m", "", fromPage, fromPageId, "", null);
                startActivityWithFrom("m*m", "", new Intent(this, HomeMessageActivity.class));
                break;
            case R.id.setting1:
            case R.id.setting: {
                ApiClient.report("c", "m*s", "", fromPage, fromPageId, "", null);
                Intent settingIntent = new Intent(this, SettingActivity.class);
                // Sends the dot state from the last 1611 reply, so the settings screen knows about
                // new items.
                settingIntent.putExtra("hasNew", hasNewSettings);
                startActivityWithFrom("m*s", "", settingIntent);
            }
            break;
            case R.id.portrait:
            case R.id.nick:
            case R.id.tips:
                ApiClient.report("c", "m*p", "", fromPage, fromPageId, "", null);
                Intent infoIntent = new Intent(this, ProfileActivity.class);
                // Request code 10 must match the check in onActivityResult, which applies the
                // returned nick, photo and binding changes.
                startActivityForResultWithFrom("m*p", "", infoIntent, 10);
                break;
            case R.id.fanli_group:
                if (userInfo != null && userInfo.fanli.fanliSkipEvent != null) {
                    ApiClient.report("c", "m*fl", "", fromPage, fromPageId, "", null);
                    handleEvent("m*fl", "", userInfo.fanli.fanliSkipEvent);
                    // Set after dispatching, so coming back from the fanli page reloads the
                    // figures on the next resume.
                    refreshOnResume = true;
                }
                break;
            case R.id.fanli_flag:
                if (userInfo != null && userInfo.fanli != null && userInfo.fanli.flagSkipEvent != null) {
                    ApiClient.report("c", "m*flflag", "", fromPage, fromPageId, "", null);
                    handleEvent("m*flflag", "", userInfo.fanli.flagSkipEvent);
                }
                break;
            case R.id.level_icon:
                if (userInfo != null && !TextUtils.isEmpty(userInfo.levelUrl)) {
                    Intent levelIntent = new Intent(this, com.belvara.mj99.module.web.BaseWebActivity.class);
                    levelIntent.putExtra("url", userInfo.levelUrl);
                    startActivityWithFrom("", "", levelIntent);
                }
                break;
            case R.id.login:
                ApiClient.report("c", "m*lo", "", fromPage, fromPageId, "", null);
                loginAndRefresh("m*lo", "");
                break;
            default:
                // Catches any other clicked view whose tag is a DataSection. Views with other tags
                // or no tag are ignored.
                if (v.getTag() != null && v.getTag() instanceof DataSection) {
                    DataSection data = (DataSection) v.getTag();
                    ApiClient.report("c", "m*df", "", fromPage, fromPageId, data.functionId, null);
                    if (v.findViewById(R.id.data_style_flag) != null) {
                        v.findViewById(R.id.data_style_flag).setVisibility(View.INVISIBLE);
                    }
                    // Lowercasing lets ids such as "Like" or "JF" match. These four ids set
                    // refreshOnResume before handleEvent runs.
                    switch (data.functionId.toLowerCase()) {
                        case "like":
                        case "bonus":
                        case "jf":
                        case "finance":
                            refreshOnResume = true;
                            break;
                    }
                    handleEvent("m*df", "*" + data.functionId, data.skipEvent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 10 that carries an Intent is applied. A cancelled profile
        // screen changes nothing.
        if (resultCode == RESULT_OK && requestCode == 10 && data != null) {
            String nick = data.getStringExtra("nick");
            if (!TextUtils.isEmpty(nick)) {
                ((TextView) findViewById(R.id.nick)).setText(nick);
            }
            Bitmap photoBitmap = data.getParcelableExtra("photo");
            if (photoBitmap != null && portraitView != null) {
                portraitView.setImageBitmap(photoBitmap);
            }
            // A non-empty mobile or alipay extra triggers a full reload through the same progress
            // and hideErrorViewIfShowing path.
            if (!TextUtils.isEmpty(data.getStringExtra("mobile")) || !TextUtils.isEmpty(data.getStringExtra("alipay"))) {
                //绑定手机或者支付宝后，强制刷新一次数据
                showProgress();
                hideErrorViewIfShowing();
            }
        }
    }
}
