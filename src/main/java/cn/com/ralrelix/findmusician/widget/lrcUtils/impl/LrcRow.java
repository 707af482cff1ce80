/*
 * One lyric line at one moment, with its tag text, time in milliseconds and content. createRows
 * parses a raw line into one row per leading time tag, and compareTo orders rows by time for
 * sorting and for LrcView's time lookup.
 */
package cn.com.ralrelix.findmusician.widget.lrcUtils.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一行歌词: 时间 + 内容
 */
public class LrcRow implements Comparable<LrcRow> {

    // [mm:ss.xx] / [mm:ss] / [mm:ss:xx] / [mm:ss.xxx]
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    // 时间文本, 如 01:02.35
    public String strTime;
    // 时间, 毫秒
    public long time;
    // 歌词内容
    public String content;

    public LrcRow() {
    }

    public LrcRow(String strTime, long time, String content) {
        this.strTime = strTime;
        this.time = time;
        this.content = content;
    }

    /**
     * 解析一行歌词, 一行可以带多个时间, 如 [00:10.00][01:20.00]歌词
     * 没有时间标签的行(或 [ti:xx] 这样的信息行)返回空列表
     */
    public static List<LrcRow> createRows(String standardLrcLine) {
        List<LrcRow> rows = new ArrayList<LrcRow>();
        if (standardLrcLine == null) {
            return rows;
        }
        // Removes U+FEFF, the byte-order mark that can prefix the first line of a file, and trims
        // surrounding spaces, so a tag at the very start still sits at index 0 for the matching
        // below.
        String line = standardLrcLine.replace("\uFEFF", "").trim();
        List<String> strTimes = new ArrayList<String>();
        List<Long> times = new ArrayList<Long>();
        int contentStart = 0;
        Matcher matcher = TIME_TAG.matcher(line);
        // 时间标签必须连续出现在行首
        while (matcher.find(contentStart) && matcher.start() == contentStart) {
            long minute = Long.parseLong(matcher.group(1));
            long second = Long.parseLong(matcher.group(2));
            long millis = 0;
            String fraction = matcher.group(3);
            if (fraction != null) {
                // .x 为十分之一秒, .xx 为百分之一秒, .xxx 为毫秒
                millis = Long.parseLong(fraction);
                if (fraction.length() == 1) {
                    millis *= 100;
                } else if (fraction.length() == 2) {
                    millis *= 10;
                }
            }
            // A tag with 60 or more seconds is consumed but yields no row. Its text is still
            // skipped, so the content starts after it. For "[00:10.00][01:20.5]Hi", both tags
            // pass: 10000 ms and (60+20)*1000+500 = 80500 ms, each with content "Hi".
            if (second < 60) {
                // Tag text without its brackets, such as "01:20.5", which LrcView shows while
                // seeking and toString wraps again.
                strTimes.add(line.substring(matcher.start() + 1, matcher.end() - 1));
                times.add((minute * 60 + second) * 1000 + millis);
            }
            contentStart = matcher.end();
        }
        if (times.isEmpty()) {
            return rows;
        }
        // Every time tag on the line shares this content, which may be empty for a line with only
        // tags.
        String content = line.substring(contentStart).trim();
        for (int i = 0; i < times.size(); i++) {
            rows.add(new LrcRow(strTimes.get(i), times.get(i), content));
        }
        return rows;
    }

    @Override
    public int compareTo(LrcRow another) {
        // Uses explicit comparisons instead of subtracting times, since the long difference cast
        // to int could overflow and invert the order.
        if (time < another.time) {
            return -1;
        } else if (time > another.time) {
            return 1;
        }
        return 0;
    }

    @Override
    public String toString() {
        return "[" + strTime + "]" + content;
    }
}
