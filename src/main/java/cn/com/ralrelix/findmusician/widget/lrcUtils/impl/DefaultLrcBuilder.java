package cn.com.ralrelix.findmusician.widget.lrcUtils.impl;

import cn.com.ralrelix.findmusician.widget.lrcUtils.ILrcBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 标准lrc歌词解析: 每行 "[mm:ss.xx]歌词", 没有时间的行跳过, 结果按时间排序
 */
public class DefaultLrcBuilder implements ILrcBuilder {

    @Override
    public List<LrcRow> getLrcRows(String rawLrc) {
        List<LrcRow> rows = new ArrayList<LrcRow>();
        if (rawLrc != null) {
            for (String line : rawLrc.split("\n")) {
                rows.addAll(LrcRow.createRows(line));
            }
        }
        // 同一时间的行保持原来的顺序(sort是稳定的)
        Collections.sort(rows);
        return rows;
    }
}
