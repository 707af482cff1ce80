/*
 * Contract for turning raw lyric text into a list of LrcRow objects ordered by time.
 */
package cn.com.ralrelix.findmusician.widget.lrcUtils;

import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.LrcRow;

import java.util.List;

/**
 * 把歌词文本解析成按时间排好序的歌词行
 */
public interface ILrcBuilder {
    List<LrcRow> getLrcRows(String rawLrc);
}
