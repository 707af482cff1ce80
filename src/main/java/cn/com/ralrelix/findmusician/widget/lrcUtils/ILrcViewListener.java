package cn.com.ralrelix.findmusician.widget.lrcUtils;

import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.LrcRow;

/**
 * 拖动歌词选定一行后的回调
 */
public interface ILrcViewListener {
    /**
     * @param newPosition 选中行的下标
     * @param row         选中的歌词行(row.time 为该行的毫秒时间)
     */
    void onLrcSeeked(int newPosition, LrcRow row);
}
