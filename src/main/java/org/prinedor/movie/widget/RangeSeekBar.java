/*
 * Extends CrystalRangeSeekbar and overrides its sizing hooks, returning fixed thumb and bar
 * dimensions in place of the inherited ones.
 */
package org.prinedor.movie.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar;

public class RangeSeekBar extends CrystalRangeSeekbar {


    /**
     * Returned for both thumb width and height, so each thumb stays square.
     */
    private final int thumbSize = 40;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float getThumbWidth() {
        return thumbSize;
    }

    @Override
    protected float getThumbHeight() { return thumbSize; }

    @Override
    protected float getBarHeight() {
        return 8;
    }

}
