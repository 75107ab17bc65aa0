/*
 * Shows one alert built from a DialogInfo. bind fills the title, the message and both button
 * labels, hides any empty text view, and shows the dialog only when there is something to read. A
 * non-empty styled text list replaces the plain title or content. The views are set up once in the
 * constructor, so the same dialog can be bound again later. The cancel button also clears the
 * stored preference that decides whether the alert is offered.
 */
package com.belvara.mj99.module.web.tb;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.cache.AppPrefs;
import com.belvara.mj99.model.DialogInfo;
import com.belvara.mj99.model.PaletteStyledText;

public class FanliAlertDialog extends Dialog implements View.OnClickListener {

    private Context context;

    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private TextView confirmView;

    public FanliAlertDialog(Context context) {
        super(context, R.style.FullHeightDialog);
        this.context = context;
        setContentView(R.layout.fanli_alert);
        initViews();
    }

    private void initViews() {
        setCanceledOnTouchOutside(true);

        titleView = (TextView) findViewById(R.id.dialog_title);
        messageView = (TextView) findViewById(R.id.dialog_msg);
        cancelView = (TextView) findViewById(R.id.dialog_btn_cancel);
        confirmView = (TextView) findViewById(R.id.dialog_btn_confirm);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Returns without changes when there is no context, the owning activity is finishing, or the
     * dialog is already visible, so a second bind never rewrites a dialog the user is reading.
     */
    public void bind(DialogInfo item) {
        if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())
                || isShowing()) {
            return;
        }

        if (item == null) return;

        // parse text
        CharSequence title = item.title;
        // A non-empty style list wins over the plain text; a null or empty list keeps item.title
        // as it is.
        if (item.titleStyleTexts != null && item.titleStyleTexts.size() > 0) {
            title = PaletteStyledText.buildText(context, item.titleStyleTexts);
        }

        CharSequence message = item.content;
        if (item.contentStyleTexts != null && item.contentStyleTexts.size() > 0) {
            message = PaletteStyledText.buildText(context, item.contentStyleTexts);
        }

        titleView.setText(title);
        messageView.setText(message);
        cancelView.setText(item.cancel);
        confirmView.setText(item.confirm);

        // check visibility
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        // show
        if (!(TextUtils.isEmpty(title) && TextUtils.isEmpty(message))) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_confirm:
                dismiss();
                break;
            // Cancel stores the choice not to offer the alert again, which TBWebActivity checks
            // before binding; confirm only closes the dialog.
            case R.id.dialog_btn_cancel:
                AppPrefs.getInstance().setNeedShowFanliAlert(false);
                dismiss();
                break;
        }
    }
}
