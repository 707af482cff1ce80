/*
 * Reads lyric text line by line and passes each line to LrcRow.createRows. It collects every row
 * produced and then sorts the whole list by time, so rows from multi-tag lines and out-of-order
 * lines end up in playback order.
 */
package cn.com.ralrelix.findmusician.widget.lrcUtils.impl;

import android.util.Log;

import cn.com.ralrelix.findmusician.widget.lrcUtils.ILrcBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 标准lrc歌词解析: 每行 "[mm:ss.xx]歌词", 不合格式的行跳过, 结果按时间排序
 */
public class DefaultLrcBuilder implements ILrcBuilder {

    private static final String TAG = "DefaultLrcBuilder";

    @Override
    public List<LrcRow> getLrcRows(String rawLrc) {
        List<LrcRow> rows = new ArrayList<LrcRow>();
        // Null or empty text yields an empty, modifiable list rather than null, so callers can
        // always iterate the result.
        if (rawLrc == null || rawLrc.length() == 0) {
            return rows;
        }
        BufferedReader reader = new BufferedReader(new StringReader(rawLrc));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // One line can contribute zero or several rows. For example, "[00:20.00]B"
                    // followed by "[00:10.00]A" yields B and then A here, and the sort below
                    // reorders them to A, B. A RuntimeException only drops the current line; the
                    // lines after it are still read.
                    rows.addAll(LrcRow.createRows(line));
                } catch (RuntimeException e) {
                    // 这一行格式不对, 跳过
                    Log.w(TAG, "skip lrc line: " + line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 同一时间的行保持原来的顺序(sort是稳定的)
        Collections.sort(rows);
        return rows;
    }
}
