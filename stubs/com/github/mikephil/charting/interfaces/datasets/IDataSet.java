/*
 * Stand-in for MPAndroidChart's IDataSet (com.github.mikephil.charting), which is not served here.
 * Written from its callers StormProofTestFragment and SignalBarRenderer: a list of entries with its
 * colours and the axis it is drawn against.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);

    /**
     * Appends the entry.
     */
    boolean addEntry(T e);

    YAxis.AxisDependency getAxisDependency();

    List<Integer> getColors();

    int getColor();

    /**
     * @return colour of the entry at the index (the colours repeat)
     */
    int getColor(int index);
}
