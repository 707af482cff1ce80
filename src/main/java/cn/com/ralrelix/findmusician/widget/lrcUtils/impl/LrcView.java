package cn.com.ralrelix.findmusician.widget.lrcUtils.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.com.ralrelix.findmusician.widget.lrcUtils.ILrcViewListener;

import java.util.List;

/**
 * 歌词控件: 当前行居中高亮, 随播放时间滚动(seekLrcToTime);
 * 上下拖动选择一行, 松手后通过 ILrcViewListener.onLrcSeeked 通知跳到该行
 */
public class LrcView extends View {

    private List<LrcRow> mLrcRows;
    // 高亮(当前)行
    private int mHignlightRow;
    // 正在拖动选择, 这时不跟随播放时间
    private boolean mSeeking;
    private float mLastMotionY;
    private ILrcViewListener mLrcViewListener;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    // 行高: 字号 + 行间距
    private final float mRowHeight;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, dm));
        mPaint.setTextAlign(Paint.Align.CENTER);
        mRowHeight = mPaint.getTextSize() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, dm);
    }

    /**
     * 设置歌词, 回到第一行
     */
    public void setLrc(List<LrcRow> lrcRows) {
        mLrcRows = lrcRows;
        mHignlightRow = 0;
        invalidate();
    }

    public void setListener(ILrcViewListener listener) {
        mLrcViewListener = listener;
    }

    /**
     * 按播放时间(毫秒)滚动到最后一个开始时间不晚于它的行
     */
    public void seekLrcToTime(long time) {
        if (mLrcRows == null || mSeeking) {
            return;
        }
        int row = 0;
        while (row + 1 < mLrcRows.size() && mLrcRows.get(row + 1).time <= time) {
            row++;
        }
        mHignlightRow = row;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLrcRows == null) {
            return;
        }
        // 高亮行在垂直方向居中, 其余行按行高上下排开
        for (int i = 0; i < mLrcRows.size(); i++) {
            float y = (getHeight() + mPaint.getTextSize()) / 2f + (i - mHignlightRow) * mRowHeight;
            if (y > 0 && y - mPaint.getTextSize() < getHeight()) {
                mPaint.setColor(i == mHignlightRow ? Color.WHITE : 0x99FFFFFF);
                // 太长的行用省略号截断
                canvas.drawText(TextUtils.ellipsize(mLrcRows.get(i).content, mPaint, getWidth(),
                        TextUtils.TruncateAt.END).toString(), getWidth() / 2f, y, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLrcRows == null || mLrcRows.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 每拖过一行的高度, 高亮行移动一行(手指向上, 歌词往后)
                int rowOffset = (int) ((mLastMotionY - event.getY()) / mRowHeight);
                if (rowOffset != 0) {
                    mSeeking = true;
                    mHignlightRow = Math.max(0, Math.min(mHignlightRow + rowOffset, mLrcRows.size() - 1));
                    mLastMotionY -= rowOffset * mRowHeight;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSeeking && event.getAction() == MotionEvent.ACTION_UP && mLrcViewListener != null) {
                    mLrcViewListener.onLrcSeeked(mHignlightRow, mLrcRows.get(mHignlightRow));
                }
                mSeeking = false;
                break;
        }
        return true;
    }
}
