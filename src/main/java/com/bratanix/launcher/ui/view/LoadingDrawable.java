/*
 * Draws a 270-degree arc whose start angle follows the level. The drawable is 32 dp square by
 * default, with a 3 dp stroke, both scaled by screen density.
 */
package com.bratanix.launcher.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring with a gap that turns with the drawable's level, so a ProgressBar's progress and its
 * indeterminate animation both show as a turning ring.
 */
public class LoadingDrawable extends Drawable {

    /**
     * The platform's highest drawable level; level 10000 maps to a full turn.
     */
    private static final int MAX_LEVEL = 10000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final int mSize;

    public LoadingDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mSize = (int) (32 * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * density);
        mPaint.setColor(0xFF3F7FBF);
    }

    @Override
    public void draw(Canvas canvas) {
        // Half the stroke is inset so the stroke stays inside the bounds; for example, at density
        // 2 the stroke is 6 px, the inset is 3 px, and a 64 px box draws a 58 px ring.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(getBounds());
        mOval.inset(inset, inset);
        // The start angle is level/10000 of a full turn, shifted by -90 so level 0 starts at 12
        // o'clock; level 2500 gives 0, the 3 o'clock position, and the 90-degree gap trails the
        // arc.
        canvas.drawArc(mOval, getLevel() * 360f / MAX_LEVEL - 90, 270, false, mPaint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Returning true tells the caller the look changed; invalidateSelf redraws at the new
        // angle.
        invalidateSelf();
        return true;
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
