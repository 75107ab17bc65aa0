/*
 * Turns server-described text pieces into Android styled text, where colors and font size come as
 * numeric codes into fixed resource tables. Each getter parses its code, looks it up in COLORS or
 * FONTS through the application resources and falls back to 0 on an empty, non-numeric or
 * out-of-range code. toSpannable styles one piece from those getters, and joinStyleTexts
 * concatenates a list of pieces, swapping the text 返 for an icon.
 */
package com.belvara.mj99.product.model;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.belvara.mj99.R;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.model.BaseEntity;
import com.belvara.mj99.widget.CircularBackgroundColorSpan;
import com.belvara.mj99.widget.TFImageSpan;

import java.util.List;

import org.json.JSONObject;

public class StyleText extends BaseEntity<StyleText> {
    /**
     * Indexed by fontStyle: code "0" selects text_size_22 and code "7" selects text_size_36.
     */
    private static final int FONTS[] = {R.dimen.text_size_22, R.dimen.text_size_18, R.dimen.text_size_16, R.dimen.text_size_15, R.dimen.text_size_14, R.dimen.text_size_12, R.dimen.text_size_24, R.dimen.text_size_36};
    /**
     * Indexed by colorStyle and backgroundColorStyle, codes "0" to "7".
     */
    private static final int COLORS[] = {R.color.base_color_0, R.color.base_color_1, R.color.base_color_2, R.color.base_color_3, R.color.base_color_4,
            R.color.base_color_5, R.color.base_color_6, R.color.base_color_7};

    private String text;
    private String isBold;
    private String colorStyle;
    private String backgroundColorStyle;
    private String fontStyle;

    /**
     * json must be non-null; missing keys become empty strings, which the getters treat as unset.
     */
    public StyleText(JSONObject json) {
        super(json);
        text = json.optString("text");
        colorStyle = json.optString("colorStyle");
        backgroundColorStyle = json.optString("backgroundColorStyle");
        fontStyle = json.optString("fontStyle");
        isBold = json.optString("isBold");
    }


    public int getTextColor() {
        int color = 0;

        if (!TextUtils.isEmpty(colorStyle)) {
            try {
                color = AppContext.getApplication().getResources().getColor(COLORS[Integer.parseInt(colorStyle)]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }


    /**
     * A result of 0 means no background; toSpannable uses it to choose between the circular
     * background span and a plain foreground color.
     */
    public int getBackgroundColor() {
        int color = 0;

        if (!TextUtils.isEmpty(backgroundColorStyle)) {
            try {
                color = AppContext.getApplication().getResources().getColor(COLORS[Integer.parseInt(backgroundColorStyle)]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return color;
    }


    public int getFontSize() {
        int size = 0;

        if (!TextUtils.isEmpty(fontStyle)) {
            try {
                // getDimension returns pixels, truncated here; AbsoluteSizeSpan later reads the
                // same value as pixels.
                size = (int)AppContext.getApplication().getResources().getDimension(FONTS[Integer.parseInt(fontStyle)]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    public boolean isBold() {
        return "yes".equalsIgnoreCase(isBold);
    }

    public static SpannableStringBuilder joinStyleTexts(List<StyleText> styleTexts) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        try {
            // Never returns null: a null or empty list yields an empty builder, and an exception
            // stops the loop but keeps the pieces already appended.
            if (styleTexts != null && styleTexts.size() > 0) {

                for (StyleText styleText : styleTexts) {
                    if ("返".equals(styleText.text)) {
                        SpannableString spannableString = new SpannableString(styleText.text);
                        Drawable d = AppContext.getApplication().getResources().getDrawable(R.drawable.tf_style_fan);
                        if (d != null) {
                            // The icon is a square whose side is the piece's font size, so with no
                            // fontStyle its bounds are 0 by 0.
                            d.setBounds(0, 0, styleText.getFontSize(), styleText.getFontSize());
                        }
                        spannableString.setSpan(new TFImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        ssb.append(spannableString);
                    } else {
                        ssb.append(styleText.toSpannable());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssb;
    }

    public SpannableString toSpannable() {
        SpannableString spannableString = new SpannableString(text);
        if (getBackgroundColor() != 0) {
            // With a background, CircularBackgroundColorSpan receives both colors; otherwise only
            // a foreground color is set.
            spannableString.setSpan(new CircularBackgroundColorSpan(getTextColor(), getBackgroundColor()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString.setSpan(new ForegroundColorSpan(getTextColor()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        spannableString.setSpan(new AbsoluteSizeSpan(getFontSize(), false), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        if (getBackgroundColor() != 0) {
            // Pieces with a background also get a 0.8 relative size.
            spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isBold()) {
            // The bold span is inclusive at its end, so text inserted right after the piece stays
            // bold.
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }

}
