/*
 * Carries one rebate list item with styled rebate texts and a countdown. The two TagText lists are
 * joined into styled text on demand, and null is returned when a list is absent or empty. The
 * countdown subtracts the time elapsed since the object was built, kept in initTime, from the
 * remaining milliseconds in restTime, so each call to getRestTimeText yields a fresh value.
 */
package com.belvara.mj99.product.model;

import android.text.TextUtils;

import com.belvara.mj99.model.DialogInfo;
import com.belvara.mj99.model.SkipEvent;

import java.util.List;

public class RebateItem {
    public SkipEvent skipEvent;
    public DialogInfo dialog;
    public String itemId;
    public String imageUrl;
    public String title;
    public String tag;
    public String desc;
    public String type;
    public String userLikeId;
    public String statusText;
    public String statusBackgroundColor;

    private List<TagText> fanliTextArray;
    private List<TagText> fanliDescTextArray;
    private String restTime;
    /**
     * Set when the object is created; read on every getRestTimeText call to measure elapsed time.
     */
    public long initTime = System.currentTimeMillis();


    public CharSequence getFanliText() {
        if (fanliTextArray != null && !fanliTextArray.isEmpty()) {
            return TagText.joinTagTexts(fanliTextArray);
        }
        return null;
    }

    public CharSequence getFanliDescText() {
        if (fanliDescTextArray != null && !fanliDescTextArray.isEmpty()) {
            return TagText.joinTagTexts(fanliDescTextArray);
        }
        return null;
    }

    public String getRestTimeText() {
        String restTimeText = "";
        if (!TextUtils.isEmpty(restTime)) {
            try {
                long time = Long.parseLong(restTime);
                // Example: restTime "3600000" read 1000 ms after creation gives 3599000, shown as
                // 0小时59分59秒.
                time = time - (System.currentTimeMillis() - initTime);
                // Only a positive remainder under one day is shown; an expired, too long or
                // non-numeric value leaves the empty string.
                if (time > 0 && time < 86400000) {
                    restTimeText = formatDuration(Long.valueOf(time));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return restTimeText;
    }

    private String formatDuration(Long time) {
        // only the part below one day is shown
        Long rest = time % (24 * 60 * 60 * 1000);
        // Example: 3725000 ms gives hour 1, remaining 125000, minute 2, second 5, so the text is
        // 1小时2分5秒.
        long hour = rest / (60 * 60 * 1000);
        rest = rest % (60 * 60 * 1000);
        long minute = rest / (60 * 1000);
        long second = rest % (60 * 1000) / 1000;

        StringBuffer sb = new StringBuffer();
        // Every unit is printed, zero included, so the text keeps the same three-part shape.
        if (hour > 0) {
            sb.append(hour + "小时");
        } else {
            sb.append("0小时");
        }
        if (minute > 0) {
            sb.append(minute + "分");
        } else {
            sb.append("0分");
        }
        if (second > 0) {
            sb.append(second + "秒");
        } else {
            sb.append("0秒");
        }
        return sb.toString();
    }
}
