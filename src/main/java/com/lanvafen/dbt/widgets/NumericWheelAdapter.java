/*
 * Adapter for consecutive integers from minValue to maxValue inclusive, mapping index i to
 * minValue + i. For example (1, 12) has 12 items, index 0 gives 1, and indexOf(12) gives 11.
 */
package com.lanvafen.dbt.widgets;

/**
 * min到max的整数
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
        return minValue + index;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public int indexOf(Integer item) {
        return item - minValue;
    }
}
