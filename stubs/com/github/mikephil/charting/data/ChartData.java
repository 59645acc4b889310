/*
 * Stand-in for MPAndroidChart's ChartData (com.github.mikephil.charting), which is not served here.
 * Written from its caller StormProofTestFragment, which appends entries to the bar and line data and
 * reads them back: the data sets of one chart and the x / y range of all their entries.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet<? extends Entry>> {

    protected float mYMax = 0f;
    protected float mYMin = 0f;
    protected float mXMax = 0f;
    protected float mXMin = 0f;
    protected List<T> mDataSets;

    @SafeVarargs
    public ChartData(T... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
        calcMinMax();
    }

    /**
     * Updates the x / y range after entries were changed.
     */
    public void notifyDataChanged() {
        calcMinMax();
    }

    protected void calcMinMax() {
        boolean first = true;
        // With no entries this stub leaves the range at 0 to 0; MPAndroidChart leaves the fields
        // at their ±Float.MAX_VALUE start values.
        mYMax = mYMin = mXMax = mXMin = 0f;
        for (T set : mDataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (first) {
                    mXMin = mXMax = e.getX();
                    mYMin = mYMax = e.getY();
                    first = false;
                }
                mXMin = Math.min(mXMin, e.getX());
                mXMax = Math.max(mXMax, e.getX());
                mYMin = Math.min(mYMin, e.getY());
                mYMax = Math.max(mYMax, e.getY());
            }
        }
    }

    public float getYMin() {
        return mYMin;
    }

    public float getYMax() {
        return mYMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getXMax() {
        return mXMax;
    }

    public List<T> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /**
     * @return the data set at the index, or null if there is none
     */
    public T getDataSetByIndex(int index) {
        if (index < 0 || index >= mDataSets.size())
            return null;
        return mDataSets.get(index);
    }

    /**
     * Removes the data set at the index (an index with no data set changes nothing).
     *
     * @return true if a data set was removed
     */
    public boolean removeDataSet(int index) {
        if (index < 0 || index >= mDataSets.size())
            return false;
        mDataSets.remove(index);
        calcMinMax();
        return true;
    }

    /**
     * Appends the entry to the data set at the index.
     */
    @SuppressWarnings("unchecked")
    public void addEntry(Entry e, int dataSetIndex) {
        if (dataSetIndex < 0 || dataSetIndex >= mDataSets.size())
            return;
        ((IDataSet<Entry>) mDataSets.get(dataSetIndex)).addEntry(e);
        calcMinMax();
    }

    /**
     * @return number of entries of all data sets
     */
    public int getEntryCount() {
        int count = 0;
        for (T set : mDataSets) {
            count += set.getEntryCount();
        }
        return count;
    }
}
