/*
 * Draws a two-colour bar with a centred percentage, based on progress and max. Each setter stores
 * its value and calls invalidate, so onDraw repaints. The setters clamp nothing, so the clamping
 * in onDraw keeps the bar inside the view.
 */
package com.zennerix.ad.update_app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Plain horizontal progress bar with the percentage drawn on it.
 */
public class NumberProgressBar extends View {
    private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int max = 100;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reachedPaint.setColor(Color.rgb(66, 145, 241));
        unreachedPaint.setColor(Color.rgb(204, 204, 204));
        textPaint.setColor(Color.rgb(51, 51, 51));
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp is converted to pixels for the current display density.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // The fraction is clamped to 0..1, and is 0 when max is not positive. For example,
        // progress 150 of 100 draws a full bar, and progress 37 of 200 gives 0.185.
        float fraction = max > 0 ? Math.min(1f, Math.max(0f, progress * 1.0f / max)) : 0f;
        float reachedEnd = width * fraction;
        canvas.drawRect(0, 0, reachedEnd, height, reachedPaint);
        canvas.drawRect(reachedEnd, 0, width, height, unreachedPaint);
        // Centre the text vertically on the bar.
        float textY = height / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        // Math.round rounds half up, so 0.185 shows as 19%.
        canvas.drawText(Math.round(fraction * 100) + "%", width / 2, textY, textPaint);
    }
}
