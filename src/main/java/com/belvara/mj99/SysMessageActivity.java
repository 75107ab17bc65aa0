/*
 * Shows a paged list of messages of one kind, taken from the "msg" intent extra (default
 * "system"). The first page of 12 is requested in hideErrorViewIfShowing with an empty cursor.
 * Later pages come from onScroll, which passes the id of the last loaded message as the cursor.
 * Both requests reply to the same handler, which builds or extends the shared messages list and
 * adapter, shows the empty or error view, and clears the loading flag that keeps requests from
 * overlapping. A tap on a row's message layout goes to onClick, which runs the row's event or
 * opens the detail screen.
 */
package com.belvara.mj99;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvara.mj99.base.BaseActivity;
import com.belvara.mj99.model.ApiClient;
import com.belvara.mj99.model.SysMessageItem;
import com.belvara.mj99.model.MessageListResponse;
import com.belvara.mj99.widget.NetworkImageView;
import com.belvara.mj99.widget.TFDialog;

import java.util.ArrayList;
import java.util.List;

public class SysMessageActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener
{
    private ListView listView;
    /**
     * Set just before each queryMessageList call and cleared by the handler, so onScroll cannot
     * send a second request while one is pending.
     */
    boolean loading = false;
    /**
     * Taken from the response's isLastPage text; only "yes", in any case, stops further paging.
     */
    boolean isLastPage = false;
    /**
     * Cursor for the next page; when it is null or empty, the handler treats the reply as a first
     * page and starts a new list.
     */
    private String lastId;
    private MessageAdapter adapter = null;
    /**
     * Stays null until the first page that has items arrives; the adapter reads this same list.
     */
    private List<SysMessageItem> messages = null;
    /**
     * Sent with every query; it also chooses the row layout and which detail view a row shows.
     */
    private String type = "system";
    /**
     * Copied from every response whose items are non-null, and used when the empty view is shown.
     */
    private String emptyText = "";
    /**
     * Inflated once from the stub and cached.
     */
    private View emptyView;
    private TFDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sys_message);
        initListView();
        // The default "system" is only overridden when the extra is present.
        if (getIntent().getStringExtra("msg") != null)
        {
            type = getIntent().getStringExtra("msg");
        }
        ensureLoggedIn();
    }

    private void initListView()
    {
        dialog = new TFDialog(this);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messages directly, matching the adapter, whose row count is
                // messages.size().
                SysMessageItem msg = messages.get(position);
                if(msg != null){
                    // Reports the click with the list type, the page this screen was opened from,
                    // and the message id.
                    ApiClient.report("c","msg*m",type,SysMessageActivity.this.fromPage,SysMessageActivity.this.fromPageId,msg.id,null);
                    if(msg.event != null){
                        // The source key joins type and id with "*"; for type "system" and id "42"
                        // it is "system*42".
                        handleEvent( "msg*m", type + "*" + msg.id, msg.event);
                    }
                }

            }

        });
    }

    @Override
    protected void hideErrorViewIfShowing()
    {
        super.hideErrorViewIfShowing();
        loading = true;
        // An empty cursor asks for the first page; the handler's reply replaces the list.
        ApiClient.queryMessageList(type, "", 12, handler);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // Fires only when the last row is on screen, the list is non-empty, no request is pending
        // and isLastPage is false.
        if (!isLastPage && (firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount != 0 && !loading)
        { // 加载更多
            loading = true;
            showLoadMore();
            if (messages != null && messages.size() > 0)
            {
                // The next page is requested after the id of the last message loaded so far.
                lastId = messages.get(messages.size() - 1).id;
            }
            else
            {
                lastId = "";
            }
            ApiClient.queryMessageList(type, lastId, 12, handler);
        }
    }

    Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // Runs on every reply, success or failure.
            hideProgress();
            switch (msg.what)
            {
                // This what value carries a MessageListResponse in obj; any other value falls to
                // default and is treated as a failed load.
                case 104:
                {
                    MessageListResponse response = (MessageListResponse) msg.obj;
                    // When items is null, the list is left as it is, but the empty check below
                    // still runs.
                    if (response.items != null)
                    {
                        showTitle(response.title);
                        emptyText = response.emptyText;
                        if (response.items.size() > 0)
                        {
                            // A first-page reply discards the old rows by creating a fresh list
                            // and adapter.
                            if (TextUtils.isEmpty(lastId))
                            {
                                messages = new ArrayList<SysMessageItem>();
                                adapter = new MessageAdapter();
                                listView.setAdapter(adapter);
                            }
                            // Only updated when the page has items.
                            isLastPage = "yes".equalsIgnoreCase(response.isLastPage);
                            messages.addAll(response.items);
                            adapter.notifyDataSetChanged();
                        }
                    }
                    if (messages == null || messages.size() == 0)
                    {
                        showEmptyView();
                    }
                    loading = false;
                }
                    break;
                default:
                    loading = false;
                    // The error view appears only when no rows are shown, so a failed load-more
                    // keeps the existing rows.
                    if (messages == null || messages.size() == 0)
                    {
                        showError("");
                    }
                    break;
            }
            // Hides the load-more footer after every reply, whatever its outcome.
            hideLoadMore();
        }
    };

    private void showEmptyView()
    {
        // Inflating a stub removes it from the layout, so a later findViewById on it returns null;
        // caching emptyView makes later calls reuse the inflated view.
        if (emptyView == null)
        {
            ViewStub stub = (ViewStub) findViewById(R.id.message_empty);
            if (stub != null)
            {
                emptyView = stub.inflate();
            }
        }
        if(emptyView != null){
            ((TextView) findViewById(R.id.tv_empty)).setText(emptyText);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.message_layout:
                SysMessageItem message = (SysMessageItem) v.getTag();
                if (message != null)
                {
                    // Only an event with a non-empty eventType is handled; otherwise the title and
                    // content are passed to SysMessageDetailActivity as the "title" and "content"
                    // extras.
                    if (message.event != null && !TextUtils.isEmpty(message.event.eventType))
                    {
                        handleEvent( "msgl", "", message.event);
                    }
                    else
                    {
                        Intent intent = new Intent(this, SysMessageDetailActivity.class);
                        intent.putExtra("title", message.title);
                        intent.putExtra("content", message.content);
                        startActivity(intent);
                    }

                }
                break;
        }
    }

    /**
     * Shows the activity's messages list, one row per entry.
     */
    class MessageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return messages.size();
        }

        @Override
        public Object getItem(int position)
        {
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;
            if (convertView != null)
            {
                // Each holder is stored under its layout's resource id as the tag key, so the
                // lookup must use the same key as when the view was created.
                if ("fanli".equals(type))
                {
                    holder = (ViewHolder) convertView.getTag(R.layout.sys_message_list_item);
                }
                else
                {
                    holder = (ViewHolder) convertView.getTag(R.layout.sys_message_list_item1);
                }
            }
            else
            {
                if ("fanli".equals(type))
                {
                    // "fanli" rows use sys_message_list_item; every other type uses
                    // sys_message_list_item1. Both layouts are read with the same view ids.
                    convertView = View.inflate(SysMessageActivity.this, R.layout.sys_message_list_item, null);
                    holder = new ViewHolder();
                    holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.message_layout);
                    holder.imgContainer = (RelativeLayout) convertView.findViewById(R.id.img_container);
                    holder.contentText = (TextView) convertView.findViewById(R.id.msg_content);
                    holder.titleText = (TextView) convertView.findViewById(R.id.msg_title);
                    holder.dateText = (TextView) convertView.findViewById(R.id.msg_date);
                    holder.iconImage = (NetworkImageView) convertView.findViewById(R.id.msg_icon);
                    holder.flagText = (TextView) convertView.findViewById(R.id.flag);
                    holder.detailView1 = convertView.findViewById(R.id.msg_detail1);
                    holder.detailView2 = convertView.findViewById(R.id.msg_detail2);
                    holder.blankView = convertView.findViewById(R.id.msg_blank);
                    convertView.setTag(R.layout.sys_message_list_item, holder);
                }
                else
                {
                    convertView = View.inflate(SysMessageActivity.this, R.layout.sys_message_list_item1, null);
                    holder = new ViewHolder();
                    holder.messageLayout = (RelativeLayout) convertView.findViewById(R.id.message_layout);
                    holder.imgContainer = (RelativeLayout) convertView.findViewById(R.id.img_container);
                    holder.contentText = (TextView) convertView.findViewById(R.id.msg_content);
                    holder.titleText = (TextView) convertView.findViewById(R.id.msg_title);
                    holder.dateText = (TextView) convertView.findViewById(R.id.msg_date);
                    holder.iconImage = (NetworkImageView) convertView.findViewById(R.id.msg_icon);
                    holder.flagText = (TextView) convertView.findViewById(R.id.flag);
                    holder.detailView1 = convertView.findViewById(R.id.msg_detail1);
                    holder.detailView2 = convertView.findViewById(R.id.msg_detail2);
                    holder.blankView = convertView.findViewById(R.id.msg_blank);
                    convertView.setTag(R.layout.sys_message_list_item1, holder);
                }
            }

            SysMessageItem messageItem = messages.get(position);
            // "fanli" shows detailView2, while "system" and "mine" show detailView1; any other
            // type keeps whatever visibility the inflated or recycled view already had.
            if ("fanli".equals(type))
            {
                holder.detailView1.setVisibility(View.GONE);
                holder.detailView2.setVisibility(View.VISIBLE);
            }
            else if ("system".equals(type))
            {
                holder.detailView1.setVisibility(View.VISIBLE);
                holder.detailView2.setVisibility(View.GONE);
            }
            else if ("mine".equals(type))
            {
                holder.detailView1.setVisibility(View.VISIBLE);
                holder.detailView2.setVisibility(View.GONE);
            }
            holder.titleText.setText(messageItem.title);
            holder.contentText.setText(messageItem.content);
            holder.dateText.setText(messageItem.date);
            // onClick reads the message back from this tag.
            holder.messageLayout.setTag(messageItem);
            holder.messageLayout.setOnClickListener(SysMessageActivity.this);
            // With an image URL, the image is loaded and the flag is shown only when it is
            // non-empty. Without a URL, "fanli" rows show the default drawable and other types
            // hide the image area.
            if (!TextUtils.isEmpty(messageItem.imageUrl))
            {
                holder.imgContainer.setVisibility(View.VISIBLE);
                holder.blankView.setVisibility(View.VISIBLE);
                holder.iconImage.setImageUrl(messageItem.imageUrl);
                if (!TextUtils.isEmpty(messageItem.flag))
                {
                    holder.flagText.setVisibility(View.VISIBLE);
                    holder.flagText.setText(messageItem.flag);
                }
                else
                {
                    holder.flagText.setVisibility(View.GONE);
                }
            }
            else
            {
                if ("fanli".equals(type))
                {
                    holder.imgContainer.setVisibility(View.VISIBLE);
                    holder.blankView.setVisibility(View.VISIBLE);
                    holder.iconImage.setImageResource(R.drawable.item_default);
                }
                else
                {
                    holder.imgContainer.setVisibility(View.GONE);
                    holder.blankView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Caches the row's views so that recycled rows skip the findViewById calls.
         */
        private class ViewHolder
        {
            RelativeLayout messageLayout;
            RelativeLayout imgContainer;
            TextView contentText;
            TextView titleText;
            TextView dateText;
            TextView flagText;
            NetworkImageView iconImage;
            View detailView1;
            View detailView2;
            View blankView;
        }
    }

}
