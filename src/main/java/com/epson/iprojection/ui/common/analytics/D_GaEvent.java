/*
 * Plain holder tying a view ID to an analytics category, action and label, with an optional
 * numeric value.
 */
package com.epson.iprojection.ui.common.analytics;

/**
 * Analyticsのイベント
 * ViewID、Category、Action、Labelの組み合わせ
 */
public class D_GaEvent {
    public int    id;
    public String category;
    public String action;
    public String label;
    public long value;

    public D_GaEvent(int id, String category, String action, String label)
    {
        this.id = id;
        this.category = category;
        this.action = action;
        this.label = label;
    }
    /**
     * The four-argument constructor leaves value at 0; this one sets it.
     */
    public D_GaEvent(int id, String category, String action, String label, long num)
    {
        this.id = id;
        this.category = category;
        this.action = action;
        this.label = label;
        this.value = num;
    }
}
