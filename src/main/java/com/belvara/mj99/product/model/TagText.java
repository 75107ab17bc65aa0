/*
 * Builds styled rebate labels from JSON pieces whose colors arrive as color strings rather than
 * codes. Color getters parse with Color.parseColor and fall back to 0, which also means no
 * background. joinTagTexts concatenates pieces: the text 返 becomes an icon preceded by a space,
 * other pieces go through toSpannable, and a space follows any piece with a background. Font size
 * is fixed rather than read from the data.
 */
package com.belvara.mj99.product.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.belvara.mj99.R;
import com.belvara.mj99.base.AppContext;
import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.model.BaseEntity;
import com.belvara.mj99.widget.RoundedBackgroundColorSpan;
import com.belvara.mj99.widget.TFImageSpan;

import java.util.List;

import org.json.JSONObject;

public class TagText extends BaseEntity<TagText> {
    /**
     * Only index 3, text_size_15, is read, by getFontSize.
     */
    private static final int FONTS[] = {R.dimen.text_size_22, R.dimen.text_size_18, R.dimen.text_size_16, R.dimen.text_size_15, R.dimen.text_size_14, R.dimen.text_size_12, R.dimen.text_size_24, R.dimen.text_size_36};

    public String text;
    public String color;
    public String backgroundColor;
    public String lineThrough;
    public String isBold;

    /**
     * json must be non-null; missing keys become empty strings.
     */
    public TagText(JSONObject json) {
        super(json);
        text = json.optString("text");
        color = json.optString("color");
        backgroundColor = json.optString("backgroundColor");
        lineThrough = json.optString("lineThrough");
        isBold = json.optString("isBold");
    }

    /**
     * Example: "#FF0000" gives 0xFFFF0000; an empty or unparseable string gives 0, as parseColor's
     * IllegalArgumentException is swallowed.
     */
    public int getColor() {
        int c = 0;
        try {
            if (!TextUtils.isEmpty(color)) {
                c = Color.parseColor(color);
            }
        } catch (Exception e) {
        }
        return c;
    }

    /**
     * 0 stands for no background: toSpannable then skips the size reduction and joinTagTexts adds
     * no trailing space.
     */
    public int getBackgroundColor() {
        int c = 0;
        try {
            if (!TextUtils.isEmpty(backgroundColor)) {
                c = Color.parseColor(backgroundColor);
            }
        } catch (Exception e) {
        }
        return c;
    }

    public boolean isLineThrough() {
        return "yes".equalsIgnoreCase(lineThrough);
    }

    public boolean isBold() {
        return "yes".equalsIgnoreCase(isBold);
    }

    public int getFontSize() {
        int size = 0;

        // The literal "3" is always used, so the result is the pixel size of text_size_15 whatever
        // the fields hold.
        if (!TextUtils.isEmpty("3")) {
            try {
                size = (int) AppContext.getApplication().getResources().getDimension(FONTS[Integer.parseInt("3")]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    public static SpannableStringBuilder joinTagTexts(List<TagText> tagTexts) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            if (tagTexts != null && tagTexts.size() > 0) {
                for (TagText tagText : tagTexts) {
                    if ("返".equals(tagText.text)) {
                        SpannableString spannableString = new SpannableString(tagText.text);
                        Drawable d = AppContext.getApplication().getResources().getDrawable(R.drawable.tf_style_fan);
                        if (d != null) {
                            d.setBounds(0, 0, tagText.getFontSize(), tagText.getFontSize());
                        }
                        spannableString.setSpan(new TFImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // Separates the icon from the preceding piece.
                        ssb.append(" ");
                        ssb.append(spannableString);
                    } else {
                        ssb.append(tagText.toSpannable());
                    }
                    // Checked for the icon piece too, so a 返 entry with a background color also
                    // gets a trailing space.
                    if (tagText.getBackgroundColor() != 0) {
                        ssb.append(" ");
                    }

                }
            }
        } catch (Exception e) {
            // Logs and returns whatever was appended before the failure; the result is never null.
            Log.e("ItemFanliText", e.toString());
        }
        return ssb;
    }

    public SpannableString toSpannable() {
        SpannableString spannableString = new SpannableString(text);
        // The rounded span is set on every piece, even with background 0, with a 2 dp corner
        // radius converted to pixels and the line-through flag.
        spannableString.setSpan(new RoundedBackgroundColorSpan(getColor(), getBackgroundColor(), BaseInfo.dpToPx(2.0f), isLineThrough()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (getBackgroundColor() != 0) {
            // Pieces with a background are drawn smaller, at a 0.8 relative size.
            spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isBold()) {
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableString;
    }
}
