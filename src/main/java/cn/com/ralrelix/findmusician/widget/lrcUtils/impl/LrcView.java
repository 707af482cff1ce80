/*
 * Draws a lyric list with one highlighted row kept at the vertical center and the other rows
 * stacked above and below it. Playback drives the highlight through seekLrcToTime in normal mode.
 * A vertical drag switches to seek mode, where doSeek moves the highlight by whole row heights and
 * onDraw adds a center line with the row's time. Releasing the drag returns to normal mode and
 * reports the chosen row to the listener. setLrc resets the row and the mode, and nothing is drawn
 * as lyrics until rows are set.
 */
package cn.com.ralrelix.findmusician.widget.lrcUtils.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import cn.com.ralrelix.findmusician.widget.lrcUtils.ILrcViewListener;

import java.util.List;

/**
 * 歌词控件: 当前行居中高亮, 随播放时间滚动(seekLrcToTime);
 * 上下拖动进入选择模式, 中间画一条线和时间, 松手后通过 ILrcViewListener.onLrcSeeked 通知跳到该行
 */
public class LrcView extends View {

    private static final int DISPLAY_MODE_NORMAL = 0;
    private static final int DISPLAY_MODE_SEEK = 1;

    /**
     * Expected to be sorted by time, as DefaultLrcBuilder returns it; seekLrcToTime stops at the
     * first later row.
     */
    private List<LrcRow> mLrcRows;
    // 高亮(当前)行
    private int mHignlightRow = 0;
    private int mDisplayMode = DISPLAY_MODE_NORMAL;

    private int mHignlightRowColor = Color.WHITE;
    private int mNormalRowColor = 0x99FFFFFF;
    private int mSeekLineColor = 0xFF4FC3F7;

    private float mLrcFontSize;
    private float mSeekLineTextSize;
    // 行间距
    private float mPaddingY;
    private float mSeekLinePaddingX;

    /**
     * Y of the last touch point, or of the last whole-row step during a drag. doSeek measures the
     * drag from here.
     */
    private float mLastMotionY;
    // 拖动超过这个距离才算拖动
    private int mMinSeekFiredOffset;
    private ILrcViewListener mLrcViewListener;
    private String mEmptyLrcTip = "暂无歌词";

    private TextPaint mPaint;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLrcFontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mSeekLineTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        mPaddingY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        mSeekLinePaddingX = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // The system touch slop, so small jitters while tapping do not enter seek mode.
        mMinSeekFiredOffset = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mLrcFontSize);
    }

    /**
     * 设置歌词, 回到第一行
     */
    public void setLrc(List<LrcRow> lrcRows) {
        mLrcRows = lrcRows;
        mHignlightRow = 0;
        mDisplayMode = DISPLAY_MODE_NORMAL;
        invalidate();
    }

    public void setListener(ILrcViewListener listener) {
        mLrcViewListener = listener;
    }

    /**
     * 按播放时间(毫秒)滚动到对应的行; 正在拖动选择时不跟随
     */
    public void seekLrcToTime(long time) {
        // Without rows there is nothing to follow. In seek mode, playback updates are ignored so
        // they do not pull the highlight away from the user's drag.
        if (mLrcRows == null || mLrcRows.size() == 0) {
            return;
        }
        if (mDisplayMode != DISPLAY_MODE_NORMAL) {
            return;
        }
        // 最后一个开始时间不晚于 time 的行
        int row = 0;
        // Linear scan that keeps the last row starting at or before time. With rows at 0, 5000 and
        // 9000, time 6000 gives row 1. A time before the first row gives 0.
        for (int i = 0; i < mLrcRows.size(); i++) {
            if (mLrcRows.get(i).time <= time) {
                row = i;
            } else {
                break;
            }
        }
        // No callback here, because the listener should only hear about user-chosen rows, not
        // playback-driven ones.
        seekLrc(row, false);
    }

    /**
     * 跳到第 position 行
     *
     * @param cb 是否回调 onLrcSeeked
     */
    private void seekLrc(int position, boolean cb) {
        // Out-of-range positions are ignored, so callers need not check against the list size.
        if (mLrcRows == null || position < 0 || position >= mLrcRows.size()) {
            return;
        }
        // The listener fires even when the position equals the current highlight, so releasing a
        // drag on the current row still reports a seek.
        if (cb && mLrcViewListener != null) {
            mLrcViewListener.onLrcSeeked(position, mLrcRows.get(position));
        }
        // Redraws only on change, since seekLrcToTime can call this for every playback tick.
        if (mHignlightRow != position) {
            mHignlightRow = position;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(mLrcFontSize);
        float textWidth = width - getPaddingLeft() - getPaddingRight();
        float centerX = getPaddingLeft() + textWidth / 2f;

        // Without lyrics, the tip is drawn at the center in the highlight color, and touches fall
        // through in onTouchEvent.
        if (mLrcRows == null || mLrcRows.size() == 0) {
            mPaint.setColor(mHignlightRowColor);
            canvas.drawText(mEmptyLrcTip, centerX, height / 2f + mLrcFontSize / 2f, mPaint);
            return;
        }

        // Clamped so the row lookups below stay in bounds even if the highlight index is out of
        // range for the current list.
        int highlight = Math.max(0, Math.min(mHignlightRow, mLrcRows.size() - 1));
        // Vertical distance between baselines. doSeek uses the same value, so one row of drag
        // moves the highlight by exactly one row.
        float rowHeight = mLrcFontSize + mPaddingY;
        // 高亮行的基线, 让它在垂直方向居中
        float highlightY = height / 2f + mLrcFontSize / 2f;

        // 高亮行
        mPaint.setColor(mHignlightRowColor);
        // Color and text size are set before drawRow, because drawRow measures with mPaint when
        // ellipsizing.
        drawRow(canvas, mLrcRows.get(highlight), centerX, highlightY, textWidth);

        // 上面的行
        mPaint.setColor(mNormalRowColor);
        float rowY = highlightY - rowHeight;
        // Stops at the top edge. The loop below stops once a row's top (baseline minus font size)
        // passes the bottom edge, so only rows that can be visible are drawn.
        for (int i = highlight - 1; i >= 0 && rowY > 0; i--) {
            drawRow(canvas, mLrcRows.get(i), centerX, rowY, textWidth);
            rowY -= rowHeight;
        }
        // 下面的行
        rowY = highlightY + rowHeight;
        for (int i = highlight + 1; i < mLrcRows.size() && rowY - mLrcFontSize < height; i++) {
            drawRow(canvas, mLrcRows.get(i), centerX, rowY, textWidth);
            rowY += rowHeight;
        }

        // 拖动时画出选择线和时间
        if (mDisplayMode == DISPLAY_MODE_SEEK) {
            // The seek line runs through the view's middle, close to the highlighted row, and the
            // row's tag text sits just above it at the left.
            float lineY = height / 2f;
            mPaint.setColor(mSeekLineColor);
            mPaint.setStrokeWidth(2);
            canvas.drawLine(mSeekLinePaddingX, lineY, width - mSeekLinePaddingX, lineY, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setTextSize(mSeekLineTextSize);
            String strTime = mLrcRows.get(highlight).strTime;
            if (strTime != null) {
                canvas.drawText(strTime, mSeekLinePaddingX, lineY - mSeekLineTextSize / 2f, mPaint);
            }
            // Restores the lyric size and center alignment that the row drawing relies on.
            mPaint.setTextSize(mLrcFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    private void drawRow(Canvas canvas, LrcRow row, float x, float y, float maxWidth) {
        // A row without content draws as an empty line instead of failing in ellipsize.
        String content = row.content == null ? "" : row.content;
        // 太长的行用省略号截断
        CharSequence text = TextUtils.ellipsize(content, mPaint, maxWidth, TextUtils.TruncateAt.END);
        canvas.drawText(text.toString(), x, y, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLrcRows == null || mLrcRows.size() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for DOWN below is what makes the view receive the following MOVE
                // and UP events.
                mLastMotionY = event.getY();
                // 拦住父控件, 拖动交给歌词
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                doSeek(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a real drag (one that entered seek mode) reports a row. A tap leaves the
                // mode unchanged and reports nothing.
                if (mDisplayMode == DISPLAY_MODE_SEEK) {
                    mDisplayMode = DISPLAY_MODE_NORMAL;
                    // CANCEL ends seek mode without a callback, so the highlight stays where the
                    // drag left it until the next seekLrcToTime.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        seekLrc(mHignlightRow, true);
                    }
                    invalidate();
                }
                // Hands interception back to the parent, which DOWN had disabled, whether or not a
                // seek happened.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return true;
    }

    /**
     * 上下拖动: 每拖过一行的高度, 高亮行移动一行
     */
    private void doSeek(MotionEvent event) {
        float y = event.getY();
        float offsetY = y - mLastMotionY;
        // The touch slop applies only to entering seek mode. Once seeking, every move is handled,
        // however small.
        if (mDisplayMode != DISPLAY_MODE_SEEK && Math.abs(offsetY) < mMinSeekFiredOffset) {
            return;
        }
        mDisplayMode = DISPLAY_MODE_SEEK;
        float rowHeight = mLrcFontSize + mPaddingY;
        // Whole rows dragged, rounded down. With a row height of 90 px and a move of -200 px,
        // rowOffset is 2: the highlight advances two rows and mLastMotionY shifts by -180, so the
        // remaining -20 counts toward the next step.
        int rowOffset = (int) (Math.abs(offsetY) / rowHeight);
        if (rowOffset == 0) {
            invalidate();
            return;
        }
        // Moving up (negative offset) shows later rows, like scrolling content up.
        if (offsetY < 0) {
            // 手指向上, 歌词往后
            mHignlightRow += rowOffset;
        } else {
            mHignlightRow -= rowOffset;
        }
        // Clamped to the first and last row so a long drag cannot move the highlight past either
        // end of the list.
        mHignlightRow = Math.max(0, mHignlightRow);
        mHignlightRow = Math.min(mHignlightRow, mLrcRows.size() - 1);
        // 用掉的距离扣除, 余下的留给下一次
        mLastMotionY += (offsetY < 0 ? -rowOffset : rowOffset) * rowHeight;
        invalidate();
    }
}
