/*
 * Wraps one MPAndroidChart LineChart. The constructor styles the chart once: legend, description,
 * zoom, offsets, then the X axis and the Y axis. Later, setData feeds a list of points into a
 * single blue line, and setMarker attaches a tap marker to the same chart. Every public call acts
 * on the chart given to the constructor.
 */
package com.brivetro.highstudent.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.brivetro.highstudent.view.MyLineMarkerView;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 图表配置帮助类
 * 封装MPAndroidChart的通用配置
 */
public class ChartHelper {

    /**
     * Set once by the constructor. setData and setMarker use it directly, while setupChart and
     * both axis helpers return early when it is null.
     */
    private LineChart chart;
    private DecimalFormat formatter = new DecimalFormat("0");

    public ChartHelper(LineChart chart) {
        this.chart = chart;
        setupChart(chart);
    }

    /**
     * 创建折线图数据
     * @param entries 数据点列表
     * @return LineData
     */
    private LineData createLineData(List<Entry> entries) {
        // Each call builds a fresh set with no label; the legend is disabled in setupChart, so the
        // missing label is never shown.
        LineDataSet set = new LineDataSet(entries, null);
        // Styling runs only for a non-null list; a null list still produces a LineData that wraps
        // an unstyled set.
        if (entries != null) {
            set.setDrawHighlightIndicators(false);
            set.setColor(Color.parseColor("#55B1F3"));
            set.setDrawFilled(false);
            set.setLineWidth(2f);
            set.setDrawValues(false);
            set.setDrawCircles(true);
            set.setCircleColor(Color.parseColor("#55B1F3"));
            set.setCircleRadius(4f);
            // The circle, its hole and the line share one color, so each point is drawn as a solid
            // dot of radius 4.
            set.setDrawCircleHole(true);
            set.setCircleHoleColor(Color.parseColor("#55B1F3"));
        }
        // LineData holds only this one set, so each setData call replaces the whole chart content
        // with a single line.
        return new LineData(set);
    }

    /**
     * 配置完整的图表
     * @param chart 图表
     */
    private void setupChart(LineChart chart) {
        if (chart == null) return;

        chart.getLegend().setEnabled(false);
        chart.getDescription().setEnabled(false);
        // Zoom is off but touch and drag stay on, so a tap can still trigger the marker set
        // through setMarker.
        chart.setScaleEnabled(false);
        chart.setNoDataText("暂无数据");
        chart.setNoDataTextColor(Color.GRAY);
        chart.setBorderColor(Color.BLUE);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setExtraRightOffset(10f);
        chart.setExtraLeftOffset(5f);
        chart.setExtraBottomOffset(10f);
        chart.setExtraTopOffset(10f);

        setupXAxis(chart);
        setupYAxis(chart);
    }

    /**
     * 配置X轴
     * @param chart 图表
     */
    private void setupXAxis(LineChart chart) {
        if (chart == null) return;

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.parseColor("#666666"));
        xAxis.setTextSize(10f);
        xAxis.setGridColor(Color.parseColor("#8F8E94"));
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        // Forcing the count draws exactly 10 labels spread evenly from the axis minimum to the
        // axis maximum, so labels can fall between whole x values.
        xAxis.setLabelCount(10, true);
        xAxis.setValueFormatter(new ValueFormatter() {
            private DecimalFormat formatter = new DecimalFormat("#.##");
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // "#.##" prints at most two decimals and drops trailing zeros: 4.0 becomes "4" and
                // 2.5 stays "2.5".
                return formatter.format(value);
            }
        });
    }

    /**
     * 配置Y轴
     * @param chart 图表
     */
    private void setupYAxis(LineChart chart) {
        if (chart == null) return;

        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        // Six forced labels split the left axis into five equal steps; a range of 0 to 100 gives
        // 0, 20, 40, 60, 80, 100.
        yAxis.setLabelCount(6, true);
        yAxis.setZeroLineColor(Color.WHITE);
        yAxis.setTextColor(Color.parseColor("#666666"));
        yAxis.setTextSize(10f);
        yAxis.setGridColor(Color.parseColor("#E6E6E6"));
        // The axis top follows the data, so positive values stay inside the drawn range.
        yAxis.resetAxisMaximum();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setValueFormatter(new ValueFormatter() {
            private DecimalFormat formatter = new DecimalFormat("#.##");
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                return formatter.format(value);
            }
        });
    }

    /**
     * 设置折线图数据
     * @param entries 数据点列表
     */
    public void setData(List<Entry> entries) {
        LineData data = createLineData(entries);
        chart.setData(data);
    }

    /**
     * 设置标记视图
     * @param markerView 标记视图
     */
    public void setMarker(MyLineMarkerView markerView) {
        if (markerView != null) {
            // The marker is bound to the chart before it is installed, so it can use the chart's
            // bounds when placing itself. A null marker leaves any current marker unchanged.
            markerView.setChartView(chart);
            chart.setMarker(markerView);
        }
    }
}
