/*
 * Draws a full background circle and then the progress arc over it, redrawn through invalidate
 * whenever the status or progress changes.
 */
package com.norleno.wogame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0..100); the filled part is bright while
 * downloading and grey while paused.
 */
public class PercentProgress extends View {

    public enum Status {
        Downloading, Pause
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private Status status = Status.Pause;
    private int progress;

    public PercentProgress(Context context) {
        this(context, null);
    }

    public PercentProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp, for example 6 px at density 2.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setStatus(Status status) {
        this.status = status;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // The stroke is centred on the oval, so the oval is inset by half the stroke to stay
        // inside the view: a 100 px view with a 6 px stroke gives (3, 3, 97, 97).
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(status == Status.Downloading ? 0xFFFFA000 : 0xFF9E9E9E);
        // Starts at -90°, the top, and sweeps 3.6° per percent, so 25 ends at the right side.
        canvas.drawArc(oval, -90, progress * 3.6f, false, paint);
    }
}
