/*
 * Turns a Unix time in seconds into a relative Chinese label for years, days, hours, minutes or
 * seconds ago. getShortTime formats the value with timestampToStr and parses it back with
 * getDateByString at second precision in the default time zone. It then measures the gap from now
 * in seconds. It returns null when the parse fails.
 */
package com.zenvelio.zenvelio.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 一年秒数 ===31536000
 * 一天秒数===86400
 * 一时秒数 ===3600
 * 一分秒数 ===60
 *
 */
public class TimeUtil {
	private static Date getDateByString(String time){
        Date date = null;
        if(time!=null){
             String date_format = "yyyy-MM-dd HH:mm:ss";
             SimpleDateFormat format = new SimpleDateFormat(date_format);
                  try {
                      date = format.parse(time);
                  } catch (ParseException e) {
                      e.printStackTrace();
                  }

        }
        return date;
    
 }
 
	public static String getShortTime(long dateline) {
        String shortstring = null;
        String time = timestampToStr(dateline);
        Date date = getDateByString(time);
        if (date != null) {
            long now = Calendar.getInstance().getTimeInMillis();
            long deltime = (now - date.getTime()) / 1000;
            // Each test is strictly greater, so a boundary value falls to the next smaller unit:
            // 3600 seconds gives "60分前", 7200 gives "2小时前", and 90000 gives "1天前". Years count as
            // 365 days.
            if (deltime > (365 * 24 * 3600)) {
                shortstring = (int) (deltime / (365 * 24 * 3600)) + "年前";
            } else if (deltime > 24 * 3600) {
                shortstring = (int) (deltime / (24 * 3600)) + "天前";
            } else if (deltime > 3600) {
                shortstring = (int) (deltime / 3600) + "小时前";
            } else if (deltime > 60) {
                shortstring = (int) (deltime / 60) + "分前";
            } else if (deltime > 1) {
                shortstring = deltime + "秒前";
            } else {
                // A gap of 0 or 1 second, or a future time with a negative gap, is shown as one
                // second ago.
                shortstring = "1秒前";
            }
        }
        return shortstring;
    }

    private static String timestampToStr(long dateline) {
        // dateline is multiplied by 1000, so the input is read as seconds.
        Timestamp timestamp = new Timestamp(1000 * dateline);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(timestamp);
    }
}
