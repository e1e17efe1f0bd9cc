/*
 * Stand-in for the range seek bar library's widget, which no registry serves: a bar with the
 * selected span and two thumbs. A drag moves the nearer thumb, and the listener gets whole numbers.
 */
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float minValue = 0;
    private float maxValue = 100;
    private float selectedMin = 0;
    private float selectedMax = 100;
    private boolean draggingMax;
    private OnRangeSeekbarChangeListener listener;

    /**
     * The library's own XML attributes that arrive in attrs, such as the range, colours and thumb
     * settings, are ignored by this stub, so the range always starts as 0 to 100 and changes only
     * through setMinValue and setMaxValue.
     */
    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The selection then spans the whole range.
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
        selectedMin = minValue;
        selectedMax = maxValue;
        invalidate();
    }

    /**
     * The selection then spans the whole range.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        selectedMin = minValue;
        selectedMax = maxValue;
        invalidate();
    }

    /**
     * The listener hears of the current selection at once.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyListener();
    }

    /**
     * The listener gets the selection as whole numbers.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
    }

    /**
     * The thumb size is fixed at 40 in this stub, whereas the library sizes its thumbs from
     * attributes or drawables.
     */
    protected float getThumbWidth() {
        return 40;
    }

    protected float getThumbHeight() {
        return 40;
    }

    protected float getBarHeight() {
        return 8;
    }

    private float toX(float value) {
        return getThumbWidth() / 2 + (value - minValue) / (maxValue - minValue) * (getWidth() - getThumbWidth());
    }

    private float toValue(float x) {
        float fraction = (x - getThumbWidth() / 2) / (getWidth() - getThumbWidth());
        return minValue + Math.max(0, Math.min(1, fraction)) * (maxValue - minValue);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float barTop = centerY - getBarHeight() / 2;
        float barBottom = centerY + getBarHeight() / 2;
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(toX(minValue), barTop, toX(maxValue), barBottom, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawRect(toX(selectedMin), barTop, toX(selectedMax), barBottom, paint);
        paint.setColor(Color.rgb(0x0D, 0x47, 0xA1));
        for (float value : new float[] {selectedMin, selectedMax}) {
            canvas.drawOval(toX(value) - getThumbWidth() / 2, centerY - getThumbHeight() / 2,
                    toX(value) + getThumbWidth() / 2, centerY + getThumbHeight() / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float value = toValue(event.getX());
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            draggingMax = value > selectedMax || Math.abs(value - selectedMax) < Math.abs(value - selectedMin);
        }
        if (draggingMax) {
            selectedMax = Math.max(value, selectedMin);
        } else {
            selectedMin = Math.min(value, selectedMax);
        }
        notifyListener();
        invalidate();
        return true;
    }
}
