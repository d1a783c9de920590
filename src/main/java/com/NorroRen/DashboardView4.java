/*
 * Draws everything in onDraw from the view size and mVelocity, so setVelocity only stores the
 * value and requests a redraw. Sizes scale with the radius, half the smaller side, so the dial
 * fits inside a view of any shape. Angles follow Canvas, clockwise from three o'clock: 135 degrees
 * starts at lower left and the 270-degree sweep ends at lower right.
 */
package com.NorroRen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Speed dial of the C56 home tab: a 270-degree scale from 0 to MAX_VELOCITY km/h with a tick and
 * label every 10, an arc filled up to the current speed and the speed as text in the middle.
 */
public class DashboardView4 extends View {

    private static final int MAX_VELOCITY = 60;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mVelocity;

    public DashboardView4(Context context) {
        this(context, null);
    }

    public DashboardView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Speed in km/h; values outside 0..MAX_VELOCITY are drawn at the nearest end of the scale. */
    public void setVelocity(int velocity) {
        mVelocity = velocity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // Before layout the size is zero, and drawing is skipped.
        if (radius <= 0) {
            return;
        }
        float stroke = radius / 10f;
        // Moving the arc in by one stroke width keeps the thick round-capped line inside the view.
        float arcRadius = radius - stroke;
        mArcRect.set(cx - arcRadius, cy - arcRadius, cx + arcRadius, cy + arcRadius);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.parseColor("#33888888"));
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE, false, mPaint);
        // Only the fill is clamped; the centre text below shows the raw mVelocity. For example, 30
        // fills 270*30/60 = 135 degrees, half the dial, and 75 fills all of it.
        int shown = Math.max(0, Math.min(MAX_VELOCITY, mVelocity));
        mPaint.setColor(Color.parseColor("#FF1E88E5"));
        canvas.drawArc(mArcRect, START_ANGLE, SWEEP_ANGLE * shown / MAX_VELOCITY, false, mPaint);

        // Ticks and labels every 10 km/h, inside the arc.
        mPaint.setStrokeWidth(stroke / 4f);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(radius / 7f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int v = 0; v <= MAX_VELOCITY; v += 10) {
            // The product is float, so each step of 10 adds 45 degrees: 0 sits at 135 and 60 at
            // 405, which is the same direction as 45.
            double angle = Math.toRadians(START_ANGLE + SWEEP_ANGLE * v / MAX_VELOCITY);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            // Each tick runs one stroke inward, starting one stroke inside the arc, and its label
            // sits a further 1.5 strokes in.
            float outer = arcRadius - stroke;
            float inner = outer - stroke;
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawLine(cx + outer * cos, cy + outer * sin, cx + inner * cos, cy + inner * sin, mPaint);
            float label = inner - stroke * 1.5f;
            mPaint.setStyle(Paint.Style.FILL);
            // Adding a third of the text size lowers the baseline so the centred digits sit
            // roughly on the tick's radial point.
            canvas.drawText(String.valueOf(v), cx + label * cos, cy + label * sin + mPaint.getTextSize() / 3f, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(radius / 2.5f);
        canvas.drawText(String.valueOf(mVelocity), cx, cy + mPaint.getTextSize() / 3f, mPaint);
        mPaint.setColor(Color.GRAY);
        mPaint.setTextSize(radius / 6f);
        canvas.drawText("km/h", cx, cy + radius / 2f, mPaint);
    }
}
