package com.melmemex.arts.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Board of the matching game: draws the line being dragged (start point to end point) and the
 * lines kept for pairs already matched. A line is Float[]{startX, startY, endX, endY}.
 */
public class CanvasView extends View {

    private Float[] mStart;
    private Float[] mEnd;
    private final List<Float[]> mLinesList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanvasView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The stroke width is 6 dp converted to px, e.g. 18 px at density 3.
        mPaint.setColor(0xFFFF5A5A);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Redraws the board.
     */
    public void initView() {
        // The setters below do not redraw, so callers call this after moving the start or end.
        invalidate();
    }

    /**
     * @param startPoint {x, y}, or null to drop the current line's start
     */
    public void setStartLines(Float[] startPoint) {
        mStart = startPoint;
    }

    /**
     * @param endPoint {x, y}, or null to drop the current line's end
     */
    public void setEndLines(Float[] endPoint) {
        mEnd = endPoint;
    }

    /**
     * The current line, or null while it lacks a start or an end.
     */
    public Float[] getLines() {
        if (mStart == null || mEnd == null) {
            return null;
        }
        // A new array each call, so a line kept with addLinesList does not move when start or end
        // change later.
        return new Float[]{mStart[0], mStart[1], mEnd[0], mEnd[1]};
    }

    /**
     * Keeps a line; it counts in getLinesListSize even when null (nothing is drawn for it then).
     */
    public void addLinesList(Float[] line) {
        mLinesList.add(line);
        invalidate();
    }

    public void clearLinesList() {
        mLinesList.clear();
        invalidate();
    }

    public int getLinesListSize() {
        return mLinesList.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Float[] line : mLinesList) {
            drawLine(canvas, line);
        }
        // The current line is drawn last so it lies above the kept ones.
        drawLine(canvas, getLines());
    }

    private void drawLine(Canvas canvas, Float[] line) {
        // Null lines, kept or current, draw nothing.
        if (line != null) {
            canvas.drawLine(line[0], line[1], line[2], line[3], mPaint);
        }
    }
}
