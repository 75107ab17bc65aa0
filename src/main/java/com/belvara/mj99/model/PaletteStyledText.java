/*
 * Represents one run of text with a palette-indexed color, a font size and a bold flag read from
 * JSON, and renders runs into Android spannables. colorStyle and fontStyle are parsed as indexes
 * into fixed tables of color and dimension resources. buildText concatenates the spannables of a
 * list of runs in list order.
 */
package com.belvara.mj99.model;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.belvara.mj99.R;

import java.util.List;

import org.json.JSONObject;

public class PaletteStyledText extends BaseEntity<PaletteStyledText> {
    /**
     * Eight color resources chosen by getColorIndex, so valid indexes are 0 to 7.
     */
    private static final int[] colors = new int[] {
            R.color.base_color_0, R.color.base_color_1, R.color.base_color_2, R.color.base_color_3,
            R.color.base_color_4, R.color.base_color_5, R.color.base_color_6, R.color.base_color_7
    };

    /**
     * Eight text-size resources chosen by getFontIndex. The order is not ascending; for example,
     * index 0 is size 22 and index 6 is size 24.
     */
    private static final int[] fonts = new int[] {
            R.dimen.text_size_22, R.dimen.text_size_18, R.dimen.text_size_16, R.dimen.text_size_15,
            R.dimen.text_size_14, R.dimen.text_size_12, R.dimen.text_size_24, R.dimen.text_size_36
    };

    public String text;
    public String colorStyle;
    public String fontStyle;
    public String isBold;

    public PaletteStyledText(JSONObject jsonText) {
        super(jsonText);

        if (jsonText == null) {
            return;
        }

        this.text = jsonText.optString("text");
        this.colorStyle = jsonText.optString("colorStyle");
        this.fontStyle = jsonText.optString("fontStyle");
        this.isBold = jsonText.optString("isBold");
    }

    /**
     * Parses colorStyle as an integer. A missing, empty or non-numeric value logs the exception
     * and yields 0, the first palette entry. A number outside 0–7 is returned as is.
     */
    public int getColorIndex() {
        int i = 0;

        try {
            i = Integer.parseInt(colorStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    /**
     * Same rule as getColorIndex, applied to fontStyle: unparseable input yields index 0.
     */
    public int getFontIndex() {
        int i = 0;

        try {
            i = Integer.parseInt(fontStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return i;
    }

    /**
     * Only "yes", in any letter case, enables bold.
     */
    public boolean isBold() {
        return "yes".equalsIgnoreCase(isBold);
    }

    /**
     * Returns an empty builder for a null or empty list. If a run throws, appending stops and the
     * runs already added are kept.
     */
    public static SpannableStringBuilder buildText(Context context, List<PaletteStyledText> styledTexts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        try {
            if (styledTexts != null && styledTexts.size() > 0) {
                for (PaletteStyledText styledText : styledTexts) {
                    builder.append(styledText.toSpannable(context));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }

    public SpannableString toSpannable(Context context) {
        SpannableString spannable = new SpannableString(text);

        try {
            // An index outside the tables throws ArrayIndexOutOfBoundsException, which the catch
            // below absorbs. A bad color index leaves the run with no spans; a bad font index
            // keeps only the color.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(colors[getColorIndex()]));
            // SPAN_EXCLUSIVE_INCLUSIVE lets color and size extend to text later inserted at the
            // span's end. Bold below uses EXCLUSIVE_EXCLUSIVE and does not grow.
            spannable.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // getDimension returns pixels, so the span's dip flag is false.
            AbsoluteSizeSpan fontSpan = new AbsoluteSizeSpan((int) context.getResources().getDimension(fonts[getFontIndex()]), false);
            spannable.setSpan(fontSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            if (isBold()) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannable;
    }
}
