/*
 * Formatting helpers: day/hour/minute/second text for a millisecond count, a yyyy-MM-dd date for a
 * millisecond timestamp held in a string, and mm:ss text. Only getDateTimeByMillisecond is an
 * instance method.
 */
package com.example.duia.olqbank.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 获取时间
 *
 */
public class Time {

  /**
   * 获取时间  天数/小时(24)/分(60)/秒
   *
   * @param timeMillisecond (传入 时间毫秒数)
   * @return
   */
  public static String getTimeFormat(long timeMillisecond) {
    Long day = 0L;
    Long hour = 0L;
    Long minute = 0L;
    Long second = 0L;
    Long millisecond = 0L;
    // These are unit sizes in milliseconds; a day is 86,400,000, which fits in an int.
    Integer ss = 1000;
    Integer mi = ss * 60;
    Integer hh = mi * 60;
    Integer dd = hh * 24;

    // Each unit is taken from what remains after the larger ones: 90,061,001 ms gives 1 day, 1
    // hour, 1 minute, 1 second and 1 ms.
    day = timeMillisecond / dd;
    hour = (timeMillisecond - day * dd) / hh;
    minute = (timeMillisecond - day * dd - hour * hh) / mi;
    second = (timeMillisecond - day * dd - hour * hh - minute * mi) / ss;
    millisecond = timeMillisecond - day * dd - hour * hh - minute * mi - second * ss;


    StringBuffer sb = new StringBuffer();
    // Zero units are left out, so 3,600,000 gives "1小时", and anything under one second gives an
    // empty string.
    if (day > 0) {
      sb.append(day + "天");
    }
    if (hour > 0) {
      sb.append(hour + "小时");
    }
    if (minute > 0) {
      sb.append(minute + "分");
    }
    if (second > 0) {
      sb.append(second + "秒");
    }

    return sb.toString();
  }

  /**
   * 时间戳转2015-06-07形式
   *
   * @param millisecond
   * @return
   */
  public String getDateTimeByMillisecond(String millisecond) {

    String dateTime = "";

    // Returns "" when StringUtil.isNotNull fails; a non-numeric string makes Long.valueOf throw
    // NumberFormatException. The date uses the default time zone.
    if (StringUtil.isNotNull(millisecond)) {

      Date date = new Date(Long.valueOf(millisecond));
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      dateTime = format.format(date);

    }
    return dateTime;
  }

  /**
   * 将毫秒数格式化为 mm:ss 形式
   *
   * @param startS
   * @return
   */
  public static StringBuffer getDateForCurrentTime(Long startS) {
    StringBuffer time = new StringBuffer();
    time.append("");

    // Whole seconds are truncated, and minutes are not capped at 59: 3,725,000 ms is 3725 s, which
    // becomes "62:05".
    Long timeCha = startS / 1000;
    int minute = (int) (timeCha / 60);
    int second = (int) (timeCha % 60);

    if (minute <= 9) {
      time.append("0" + String.valueOf(minute) + ":");
    } else {
      time.append(String.valueOf(minute) + ":");
    }
    if (second <= 9) {
      time.append("0" + String.valueOf(second));
    } else {
      time.append(String.valueOf(second));
    }

    return time;
  }
}
