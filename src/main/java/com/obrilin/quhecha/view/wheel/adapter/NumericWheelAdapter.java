/*
 * Presents the consecutive integers from minValue to maxValue, both included, as wheel items, with
 * index 0 being minValue. For example, 1 to 12 gives 12 items, and getItem(11) returns 12.
 */
package com.obrilin.quhecha.view.wheel.adapter;

/**
 * 数字滚轮适配器：从 minValue 到 maxValue 的整数
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return minValue + index;
    }

    @Override
    public int indexOf(Integer item) {
        return item - minValue;
    }
}
