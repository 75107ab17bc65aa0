/*
 * A general prompt dialog that shows any mix of title, image, message, underlined link, text input
 * and two buttons, using the tf_dialog layout. Callers fill it through one of the show methods,
 * and each leads to the eight-argument show. That method writes every field, hides each part whose
 * text is empty, and opens the dialog only when the context can still host it. Clicks on close,
 * the link and the two buttons go to an OnButtonClickListener, and the button callbacks also
 * receive the current input text. Without a listener every click just dismisses the dialog.
 */
package com.belvara.mj99.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvara.mj99.R;
import com.belvara.mj99.model.DialogInfo;
import com.belvara.mj99.model.PaletteStyledText;

/**
 * 通用提示弹窗, 封装了标题、图片、消息、链接、输入框和左右按钮的显示逻辑.
 */
public class TFDialog extends Dialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView mMessage;
    private TextView mLink;
    private NetworkImageView mImage;
    private EditText mInput;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private LinearLayout mMsgContainer;

    private OnButtonClickListener mOnButtonClickListener;

    /**
     * Used for the finishing-Activity check and for building styled text.
     */
    private Context context ;

    public TFDialog(Context context) {
        // The style and content view are set before initView, because its view lookups need the
        // layout to be in place.
        super(context, R.style.FullHeightDialog);
        this.context = context ;
        setContentView(R.layout.tf_dialog);
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);

        findViewById(R.id.dialog_close).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mImage = (NetworkImageView) findViewById(R.id.dialog_img);
        mMessage = (TextView) findViewById(R.id.dialog_msg);
        mLink = (TextView) findViewById(R.id.dialog_link);
        // The underline is set once here; later show calls change only the link text.
        mLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        mInput = (EditText) findViewById(R.id.dialog_input);
        mLeftBtn = (TextView) findViewById(R.id.dialog_btn_left);
        mRightBtn = (TextView) findViewById(R.id.dialog_btn_right);

        mMsgContainer = (LinearLayout) findViewById(R.id.dialog_msg_container);

        mLink.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    public void show(DialogInfo dialogInfo) {
        // This form never replaces a dialog that is already showing.
        this.show(dialogInfo, false);
    }

    /**
     * When replaceShowing is true, an already showing dialog has its contents replaced.
     */
    public void show(DialogInfo dialogInfo, boolean replaceShowing) {
        if (dialogInfo == null) return;
        CharSequence title = dialogInfo.title;
        // Sizes are reset on every call, because an earlier styled call may have left them at 1px.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (dialogInfo.titleStyleTexts != null && dialogInfo.titleStyleTexts.size() > 0) {
            title = PaletteStyledText.buildText(context, dialogInfo.titleStyleTexts);
            // Styled text replaces the plain title, and the view's own size becomes 1px, so any
            // part of the text not sized by the built spans renders at 1px.
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);
        }
        CharSequence msg = dialogInfo.content;
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        if (dialogInfo.contentStyleTexts != null && dialogInfo.contentStyleTexts.size() > 0) {
            msg = PaletteStyledText.buildText(context, dialogInfo.contentStyleTexts);
            mMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 1);
        }
        // The link is always empty here, so the link view stays hidden in dialogs built from a
        // DialogInfo.
        show(title, dialogInfo.imageUrl, msg, dialogInfo.cancel, dialogInfo.confirm, dialogInfo.input, "", replaceShowing);
    }

    public void show(CharSequence title, CharSequence msg, String leftBtnTxt, String rightBtnTxt, String input, String link) {
        // This form shows no image and does not replace a dialog that is already showing.
        show(title, "", msg, leftBtnTxt, rightBtnTxt, input, link, false);
    }

    public void show(CharSequence title, String imageUrl, CharSequence msg, String leftBtnTxt, String rightBtnTxt, String input, String link, boolean replaceShowing) {
    	// Does nothing when the context is null or a finishing Activity, or when the dialog is
    	// showing and replaceShowing is false; a context that is not an Activity passes the check.
    	if (context != null
				&& !(context instanceof Activity && ((Activity) context).isFinishing())
				&& (!isShowing() || replaceShowing)) {
            // The input is cleared each time so that text from an earlier showing does not carry
            // over; the input argument is used only as the hint.
            mInput.setText("");
            mTitle.setText(title);
            mMessage.setText(msg);
            mLink.setText(link);
            mLeftBtn.setText(leftBtnTxt);
            mRightBtn.setText(rightBtnTxt);
            mInput.setHint(input);

            mTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

            // Without an image the message area centres its content; with one the gravity is
            // dropped, and the URL load goes through the checks in NetworkImageView.
            if (TextUtils.isEmpty(imageUrl)) {
                mImage.setVisibility(View.GONE);
                mMsgContainer.setGravity(Gravity.CENTER);
            } else {
                mMsgContainer.setGravity(Gravity.NO_GRAVITY);
                mImage.setImageUrl(imageUrl);
                mImage.setVisibility(View.VISIBLE);
            }

            mMessage.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            // The message area is hidden only when both the message and the image are missing.
            mMsgContainer.setVisibility((TextUtils.isEmpty(msg) && TextUtils.isEmpty(imageUrl)) ? View.GONE : View.VISIBLE);
            mLink.setVisibility(TextUtils.isEmpty(link) ? View.GONE : View.VISIBLE);
            mLeftBtn.setVisibility(TextUtils.isEmpty(leftBtnTxt) ? View.GONE : View.VISIBLE);
            mRightBtn.setVisibility(TextUtils.isEmpty(rightBtnTxt) ? View.GONE : View.VISIBLE);
            mInput.setVisibility(TextUtils.isEmpty(input) ? View.GONE : View.VISIBLE);
            // A dialog with no title, message or input hint is not opened even though its views
            // were updated; if it was already showing and replaceShowing was set, it stays open
            // with the new contents.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(msg) && TextUtils.isEmpty(input)) {
                return;
            }
            show();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        mOnButtonClickListener = onButtonClickListener;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // The close button dismisses the dialog whether or not a listener is set, after the
            // listener's callback.
            case R.id.dialog_close:
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onCloseClick(this);
                } else {
                    dismiss();
                }
                dismiss();
                break;
            case R.id.dialog_link:
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onLinkClick(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.dialog_btn_left:
                if (mOnButtonClickListener != null) {
                    // The callback reads the text first and the field is cleared afterwards, so a
                    // dialog the listener leaves open shows an empty input.
                    mOnButtonClickListener.onLeftClick(this, mInput.getText().toString());
                    mInput.setText("");
                } else {
                    dismiss();
                }
                break;
            case R.id.dialog_btn_right:
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onRightClick(this, mInput.getText().toString());
                    mInput.setText("");
                } else {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Each callback receives the dialog so it can dismiss or update it; the input passed to the
     * button callbacks is empty when no input was shown.
     */
    public static interface OnButtonClickListener {
        public void onCloseClick(TFDialog dialog);

        public void onLinkClick(TFDialog dialog);

        public void onLeftClick(TFDialog dialog, String input);

        public void onRightClick(TFDialog dialog, String input);
    }

    public static class SimpleOnButtonClickListener implements OnButtonClickListener {
        @Override public void onCloseClick(TFDialog dialog) {
            dialog.dismiss();
        }

        @Override public void onLinkClick(TFDialog dialog) {
            dialog.dismiss();
        }

        @Override public void onLeftClick(TFDialog dialog, String input) {
            dialog.dismiss();
        }

        @Override public void onRightClick(TFDialog dialog, String input) {
            dialog.dismiss();
        }
    }
}
