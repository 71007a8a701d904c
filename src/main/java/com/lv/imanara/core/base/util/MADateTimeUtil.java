/*
 * Converts between Date and strings, always formatting and parsing in Asia/Tokyo whatever the
 * device time zone is. Each call builds its own strict SimpleDateFormat through format(). The
 * public methods differ only in the pattern they pass.
 */
package com.lv.imanara.core.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日本時間(JST)での日時の変換。サーバの日時は JST の "yyyyMMddHHmmss" で受け渡す。
 */
public class MADateTimeUtil {

    /**
     * Fixed zone, so a server string converts to the same instant on any device.
     */
    private static final TimeZone JST = TimeZone.getTimeZone("Asia/Tokyo");

    private MADateTimeUtil() {
    }

    /**
     * JST の "yyyyMMddHHmmss" 文字列を日時にする。null や形式違いは null。
     */
    public static Date convertFromJSTyyyyMMddHHmmss(String dateString) {
        if (dateString == null) {
            return null;
        }
        try {
            // Strict parsing rejects out-of-range fields, such as month 13 or hour 25, with
            // ParseException, which turns into null here.
            return format("yyyyMMddHHmmss").parse(dateString);
        } catch (ParseException e) {
            LogUtil.e("MADateTimeUtil#convertFromJSTyyyyMMddHHmmss " + e);
            return null;
        }
    }

    public static String convertToJSTyyyyMMddHHmmss(Date date) {
        // Produces the same 14-digit pattern the parser accepts, so the output of this method
        // parses back to the same second.
        return convertToJSTString(date, "yyyyMMddHHmmss");
    }

    /**
     * 表示用の日時 (例 2024/04/01 10:00)
     */
    public static String convertToJSTPresentationDateTimeString(Date date) {
        return convertToJSTString(date, "yyyy/MM/dd HH:mm");
    }

    /**
     * 表示用の日付 (例 2024/04/01)
     */
    public static String convertToJSTPresentationDateString(Date date) {
        return convertToJSTString(date, "yyyy/MM/dd");
    }

    /**
     * 日時を JST で指定の形式にする。日時が null なら null。
     */
    public static String convertToJSTString(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        return format(pattern).format(date);
    }

    public static Date nowJSTDateTime() {
        // A Date is an instant with no zone, so this is simply the current time. JST matters only
        // when it is formatted.
        return new Date();
    }

    /**
     * 現在より前の日時か
     */
    public static boolean isPastDateTime(Date date) {
        // A null date throws NullPointerException. Callers must pass a non-null value, for example
        // the result of a successful parse.
        return date.before(nowJSTDateTime());
    }

    private static SimpleDateFormat format(String pattern) {
        // A new instance per call, since SimpleDateFormat keeps mutable state and cannot be shared
        // between threads. Locale.JAPAN keeps the digits and text stable regardless of the device
        // language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.JAPAN);
        format.setTimeZone(JST);
        format.setLenient(false);
        return format;
    }
}
