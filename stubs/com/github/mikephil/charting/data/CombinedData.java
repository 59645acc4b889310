/*
 * Stand-in for MPAndroidChart's CombinedData (com.github.mikephil.charting), which is not served here.
 * Written from its callers StormProofTestFragment and SignalCombinedRenderer: the bar data and the
 * line data of one chart; its x / y range covers both.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {

    private BarData mBarData;
    private LineData mLineData;

    public CombinedData() {
        super();
    }

    public void setData(BarData data) {
        mBarData = data;
        notifyDataChanged();
    }

    public void setData(LineData data) {
        mLineData = data;
        notifyDataChanged();
    }

    public BarData getBarData() {
        return mBarData;
    }

    public LineData getLineData() {
        return mLineData;
    }

    @Override
    public void notifyDataChanged() {
        if (mBarData != null)
            mBarData.notifyDataChanged();
        if (mLineData != null)
            mLineData.notifyDataChanged();
        calcMinMax();
    }

    @Override
    protected void calcMinMax() {
        mDataSets = new ArrayList<>();
        if (mBarData != null)
            mDataSets.addAll(mBarData.getDataSets());
        if (mLineData != null)
            mDataSets.addAll(mLineData.getDataSets());
        super.calcMinMax();
    }
}
