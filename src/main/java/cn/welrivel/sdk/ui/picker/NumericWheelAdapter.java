/*
 * Presents a run of consecutive integers as wheel items, computing each one from its index instead
 * of storing a list.
 */
package cn.welrivel.sdk.ui.picker;

/**
 * Wheel items minValue..maxValue.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Integer getItem(int index) {
        // Index 0 is minValue; for the range 1..12, index 11 is 12.
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Integer o) {
        return o - minValue;
    }
}
