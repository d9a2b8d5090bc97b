/*
 * Wraps one int, set at construction and read back with getValue.
 */
package com.solvario.pfeed.event;

/**
 * 存储int类型的对象
 */
public class IntHolder {
    private int value = 0;

    public IntHolder(int v) {
        this.value = v;
    }

    public int getValue() {
        return value;
    }
}
