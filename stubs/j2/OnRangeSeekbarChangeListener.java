/*
 * Stand-in for the range seek bar library's listener, which no registry serves.
 */
package j2;

public interface OnRangeSeekbarChangeListener {
    void onRangeChanged(Number minValue, Number maxValue);
}
