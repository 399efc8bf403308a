/*
 * Reads display fields from a Rong IM UIConversation and turns message timestamps into relative
 * labels. getMessageContent and getUserName both encode the conversation's message content to
 * bytes and parse them as JSON. Either one returns "" on a JSON error or on a null anywhere along
 * the chain. getTimeStateNew is independent of the other two and compares a timestamp string with
 * the current clock.
 */
package com.ixverel.appnew.common.imutils;

import io.rong.imkit.model.UIConversation;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RyMessageUtils {
    private static final String CONTENT = "content";
    private static final String NAME = "name";

    private static final String USER = "user";

    /**
     * Returns the "content" field of the encoded message JSON, or "" when the field is absent or
     * parsing fails; the bytes are decoded with the platform default charset.
     */
    public static String getMessageContent(UIConversation data) {
        try {
            byte[] bytes = data.getMessageContent().encode();
            String json = new String(bytes);
            JSONObject json2 = new JSONObject(json);
            if (json2.has(CONTENT)) {
                return json2.optString(CONTENT);
            }
            return "";
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
    /**
     * Returns the conversation title only when the message content parses as JSON; otherwise it
     * returns "".
     */
    public static String getUserName(UIConversation data) {
        try {
            byte[] bytes = data.getMessageContent().encode();
            String json = new String(bytes);
            // only checks that the message content is valid JSON
            new JSONObject(json);
            return data.getUIConversationTitle();
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }
    public static String getTimeStateNew(String time) {
        // Values of at least 10^9 but below 10^12 are taken as seconds and get "000" appended to
        // become milliseconds. For example, "1500000000" gives num1 = 0 and num2 = 1, so it
        // becomes "1500000000000".
        long num1 = Long.valueOf(time) / Long.valueOf("1000000000000");
        long num2 = Long.valueOf(time) / Long.valueOf("1000000000");
        if (num1 < 1 && num2 >= 1) {
            time = time + "000";
        }
        Timestamp timestamp = new Timestamp(Long.valueOf(time));
        Timestamp date = new Timestamp(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long diff = date.getTime() - timestamp.getTime();
        // Whole days are truncated. Under 3 days the label falls through days, hours, minutes and
        // "刚刚"; otherwise the yyyy-MM-dd date is used. A 90-minute diff gives 0 days and 1 hour,
        // so "1小时前". A future time gives a negative diff, fails every check and returns "刚刚".
        long days = diff / (1000 * 60 * 60 * 24);
        if (days < 3) {
            if (days <= 2 && days >= 1) {
                return days + "天前";
            }
            days = diff / (1000 * 60 * 60);
            if (days >= 1) {
                return days + "小时前";
            }
            days = diff / (1000 * 60);
            if (days >= 1) {
                return days + "分钟前";
            }
            return "刚刚";

        } else {
            return format.format(timestamp);
        }
    }
}
