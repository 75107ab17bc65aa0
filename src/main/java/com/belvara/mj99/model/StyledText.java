/*
 * Represents one styled text run read from JSON, plus helpers that join a list of runs into one
 * spannable. Each run gets a RoundedBackgroundColorSpan with its colors and strikethrough flag. A
 * run with a nonzero background is shrunk and followed by a space, and a bold run also gets a bold
 * StyleSpan. A color string that fails to parse counts as 0, which for the background means no
 * background.
 */
package com.belvara.mj99.model;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;

import com.belvara.mj99.base.BaseInfo;
import com.belvara.mj99.widget.RoundedBackgroundColorSpan;

import java.util.List;

import org.json.JSONObject;

public class StyledText extends BaseEntity<StyledText> {
	public String text;
	public String color;
	public String backgroundColor;
	public String lineThrough;
	public String isBold;
	
	public StyledText(JSONObject object) {
		super(object);
		text = object.optString("text");
		color = object.optString("color");
		backgroundColor = object.optString("backgroundColor");
		lineThrough = object.optString("lineThrough");
		isBold = object.optString("isBold");
		
	}
	
	/**
	 * Returns 0 for an empty or unparseable color string. For example, an empty string gives 0,
	 * while "#FF0000" parses to opaque red.
	 */
	public int getTextColor() {
		int color = 0;
		try {
			color = TextUtils.isEmpty(this.color) ? 0 : Color.parseColor(this.color) ;
		} catch (Exception e) {
		
		}
		return color;
	}

	/**
	 * Same rule as getTextColor. A background that parses to 0, such as "#00000000", is treated
	 * the same as no background by buildSpannable and toSpannable.
	 */
	public int getBackgroundTextColor() {
		int color = 0;
		try {
			color = TextUtils.isEmpty(backgroundColor) ? 0 : Color.parseColor(backgroundColor);
		} catch (Exception e) {
		
		}
		return color;
	}
	
	public boolean isLineThroughText() {
		// Case-insensitive match on yes; any other value, including an empty string, gives false.
		return "yes".equalsIgnoreCase(lineThrough);
	}
	
	public boolean isBoldText() {
		return "yes".equalsIgnoreCase(isBold);
	}
	
	/**
	 * If any run throws, the error is logged and the builder is returned holding only the runs
	 * appended before it.
	 */
	public static SpannableStringBuilder buildSpannable(List<StyledText> array) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		try {
			if (array != null && array.size() > 0) {
				for (StyledText bean : array) {
					builder.append(bean.toSpannable());
					//有背景色时加一个空格，用于与后面内容隔开
					if(bean.getBackgroundTextColor() != 0) {
						builder.append(" ");
					}
				}
				
			}
		} catch (Exception e) {
			Log.e("ItemFanliText", e.toString());
		}
		
		return builder;
	}
	
	public SpannableString toSpannable() {
        // SpannableString throws on null text, and buildSpannable catches that. The spans always
        // cover the whole string.
        SpannableString spanString = new SpannableString(text);
        spanString.setSpan(new RoundedBackgroundColorSpan(getTextColor(), getBackgroundTextColor(), BaseInfo.dpToPx(2.0f), isLineThroughText()), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //有背景颜色的文案，字体比较小。
        if(getBackgroundTextColor() != 0) {
        	// Text with a background is drawn at 80% of the surrounding size.
        	// getBackgroundTextColor parses the color string again on each call.
        	spanString.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        
        if(isBoldText()) {
        	// EXCLUSIVE_EXCLUSIVE keeps the runs appended after this one from turning bold.
        	spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        	
        return spanString;
    }


}
