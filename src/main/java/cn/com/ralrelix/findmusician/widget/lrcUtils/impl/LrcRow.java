package cn.com.ralrelix.findmusician.widget.lrcUtils.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一行歌词: 时间 + 内容
 */
public class LrcRow implements Comparable<LrcRow> {

    // [mm:ss.xx] / [mm:ss] / [mm:ss:xx]
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

    // 时间, 毫秒
    public long time;
    // 歌词内容
    public String content;

    public LrcRow(long time, String content) {
        this.time = time;
        this.content = content;
    }

    /**
     * 解析一行歌词, 一行可以带多个时间, 如 [00:10.00][01:20.00]歌词
     * 没有时间标签的行(或 [ti:xx] 这样的信息行)返回空列表
     */
    public static List<LrcRow> createRows(String standardLrcLine) {
        String line = standardLrcLine.trim();
        List<Long> times = new ArrayList<Long>();
        int contentStart = 0;
        Matcher matcher = TIME_TAG.matcher(line);
        // 时间标签必须连续出现在行首
        while (matcher.find(contentStart) && matcher.start() == contentStart) {
            String fraction = matcher.group(3);
            times.add((Long.parseLong(matcher.group(1)) * 60 + Long.parseLong(matcher.group(2))) * 1000
                    + (fraction == null ? 0 : Math.round(Double.parseDouble("0." + fraction) * 1000)));
            contentStart = matcher.end();
        }
        List<LrcRow> rows = new ArrayList<LrcRow>();
        for (long time : times) {
            rows.add(new LrcRow(time, line.substring(contentStart).trim()));
        }
        return rows;
    }

    @Override
    public int compareTo(LrcRow another) {
        return Long.compare(time, another.time);
    }
}
