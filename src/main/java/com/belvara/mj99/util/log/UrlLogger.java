/*
 * Turns a URL into readable log text: the full URL on one line, then each query parameter name in
 * upper case with its value. Values that parse as a JSON object or array are pretty-printed with
 * four-space indentation.
 */
package com.belvara.mj99.util.log;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlLogger {
    private static final String[] PRIMITIVE_TYPE_NAMES = {int.class.getName(), String.class.getName(), boolean.class.getName(), char.class.getName(), float.class.getName(), double.class.getName(), long.class.getName(), short.class.getName(), byte.class.getName()};

    public static String describeUrl(@Nullable String url) {
        // Null or empty input returns a fixed notice instead of throwing.
        if(TextUtils.isEmpty(url)) {
            return "Empty/Null url content.(This msg from logger)";
        } else {
            Uri uri = Uri.parse(url);
            // This is a set of names, so a repeated parameter appears once, and getQueryParameter
            // yields only its first decoded value.
            Set attrSet = uri.getQueryParameterNames();
            StringBuilder sb = new StringBuilder();
            sb.append("URL: ").append(url).append("\n");
            Iterator iterator = attrSet.iterator();

            while(iterator.hasNext()) {
                String name = (String)iterator.next();
                String value = uri.getQueryParameter(name);
                sb.append(name.toUpperCase()).append(": ");

                try {
                    // Example: ?data={"a":1}&x=2 gives DATA: followed by the object on indented
                    // lines, then X: 2.
                    if(value.startsWith("{")) {
                        sb.append("\n").append((new JSONObject(value)).toString(4));
                    } else if(value.startsWith("[")) {
                        sb.append("\n").append((new JSONArray(value)).toString(4));
                    } else {
                        sb.append(value);
                    }
                } catch (JSONException e) {
                    // 解析失败时异常可能没有 cause
                    String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
                    // On a parse failure the error message is logged, followed by the raw value,
                    // so malformed JSON still appears in the output.
                    sb.append(message + "\n" + value);
                }

                sb.append("\n");
            }

            return sb.toString();
        }
    }
}
