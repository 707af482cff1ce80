/*
 * Turns epoch-millisecond values into display strings. These are fixed date and time patterns
 * formatted through fastjson, a minutes:seconds duration, and a Chinese relative-age label. The
 * pattern methods return null when CheckUtil.isNotNull rejects the input.
 */
package cn.com.ralrelix.findmusician.utils;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;
import java.util.Date;

public class TimestampFormatUtil {

	/**
	 * 时间戳格式转换为日期格式
	 */
	public static String timestamp2Date(BigInteger timstamp) {
		String date = null;
		if (CheckUtil.isNotNull(timstamp)) {
			// fastjson emits a quoted JSON string, so replaceAll strips the quotes; longValue
			// keeps only the low 64 bits of larger BigIntegers.
			date = JSON.toJSONStringWithDateFormat(new Date(timstamp.longValue()), "MM/dd/yyyy").replaceAll("\"", "");
		}
		return date;
	}

	/**
	 * 时间戳格式换为时间格式
	 */
	public static String timestamp2Hour(BigInteger timstamp) {
		String date = null;
		if (CheckUtil.isNotNull(timstamp)) {
			date = JSON.toJSONStringWithDateFormat(new Date(timstamp.longValue()), "HH:mm").replaceAll("\"", "");
		}
		return date;
	}

	/**
	 * 时间戳格式换日期……时间格式
	 */
	public static String timestamp2DateHour(long timstamp) {
		String date = null;
		if (CheckUtil.isNotNull(timstamp)) {
			// Same quote-stripping path as the other pattern methods, applied directly to a
			// primitive long.
			date = JSON.toJSONStringWithDateFormat(new Date(timstamp), "MM/dd/yyyy HH:mm").replaceAll("\"", "");
		}
		return date;
	}

	/**
	 * 时间戳格式换日期……时间格式
	 */
	public static String timestamp2DateHour2(long timstamp) {
		String date = null;
		if (CheckUtil.isNotNull(timstamp)) {
			date = JSON.toJSONStringWithDateFormat(new Date(timstamp), "MM-dd-yyyy HH:mm").replaceAll("\"", "");
		}
		return date;
	}

	/**
	 * 时间戳格式换日期……时间格式
	 */
	public static String timestamp3DateHour(long timstamp) {
		String date = null;
		if (CheckUtil.isNotNull(timstamp)) {
			date = JSON.toJSONStringWithDateFormat(new Date(timstamp), "MM-dd HH:mm").replaceAll("\"", "");
		}
		return date;
	}

	/**
	 * 时间戳格式换日期……时间格式
	 */
	public static String timestampDate(long timstamp) {
		String date = null;
		if (CheckUtil.isNotNull(timstamp)) {
			date = JSON.toJSONStringWithDateFormat(new Date(timstamp), "MM.dd").replaceAll("\"", "");
		}
		return date;
	}
    /** 
    * 毫秒时长转换为"分:秒"格式
    */ 
    public static String GetStringFromTimestamp(final long timeLong){ 
        long ss = 1000;//毫秒 

        long mi = ss * 60;//分钟 

        long hh = mi * 60;//小时 

        // Splits the duration into hours, leftover minutes and seconds, and only minutes and
        // seconds reach the result. For example, 3,725,000 ms gives hour 1, minute 2 and second 5,
        // and returns "02:05".
        long hour = timeLong / hh; 

        //剩余的毫秒数 

        long remainder = timeLong % hh; 

        //分钟数  
        long minute = remainder / mi; 

        //秒数  
        long second = remainder % mi / ss; 
        String strSecond = ""; 
        String strMin = ""; 
        String strHour = ""; 
        // Values under 10 are zero-padded to two digits.
        if(second % 60 < 10){ 
            strSecond = "0" + second % 60; 
        }else{ 
            strSecond = "" + second % 60; 
        } 
        if(minute % 60 < 10){ 
            strMin = "0" + minute % 60; 
        }else{ 
            strMin =  "" + minute % 60; 
        } 
        if(hour % 60 < 10){ 
            strHour = "0" + hour % 60; 
        }else{ 
            strHour =  "" + hour % 60; 
        } 
        return strMin + ":" + strSecond; 
    }
	
	/**
	 * 
	 * @param timeStamp 毫秒
	 */
	public static String convertTimeToFormat(long timeStamp) {
		long curTime = System.currentTimeMillis() / 1000;
		// Both sides are truncated to whole seconds before subtracting, and a future timestamp
		// gives a negative difference that falls to the final branch.
		long time = curTime - timeStamp / 1000;

		// Buckets use 30-day months and 360-day years. A difference of 7,200 s returns "2小时前", and
		// 40 days returns "1个月前"; the largest constant, 31,104,000, fits in int.
		if (time < 60 && time >= 0) {
			return "刚刚";
		} else if (time >= 60 && time < 3600) {
			return time / 60 + "分钟前";
		} else if (time >= 3600 && time < 3600 * 24) {
			return time / 3600 + "小时前";
		} else if (time >= 3600 * 24 && time < 3600 * 24 * 30) {
			return time / 3600 / 24 + "天前";
		} else if (time >= 3600 * 24 * 30 && time < 3600 * 24 * 30 * 12) {
			return time / 3600 / 24 / 30 + "个月前";
		} else if (time >= 3600 * 24 * 30 * 12) {
			return time / 3600 / 24 / 30 / 12 + "年前";
		} else {
			return "刚刚";
		}
	}
}
