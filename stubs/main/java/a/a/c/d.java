// Stand-in for the chart library's chart style (an AChartEngine-shaped library that is not served
// anywhere), written from its callers. Which setter is which is read from the callers' arguments
// and comments; setters whose meaning they don't show only keep their value.
package a.a.c;

import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/** Style of a whole chart: axis ranges, labels, titles, colours, margins and series styles. */
public class d {
	private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
	private int xLabels = 5, yLabels = 5;
	private String xTitle = "", yTitle = "";
	private final SparseArray<String> xTextLabels = new SparseArray<String>();
	private final SparseArray<String> yTextLabels = new SparseArray<String>();
	private final List<f> seriesStyles = new ArrayList<f>();
	/** Margins in pixels: left, top, right, bottom. */
	private int[] margins = { 20, 30, 10, 20 };
	private int backgroundColor = Color.BLACK, marginsColor = Color.BLACK;
	private boolean applyBackground;
	private int axesColor = Color.LTGRAY, xLabelsColor = Color.LTGRAY, yLabelsColor = Color.LTGRAY;
	private int titlesColor = Color.LTGRAY;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private float axisTitleTextSize = 12, chartTitleTextSize = 15, labelsTextSize = 10;
	private float yLabelsPadding;
	private float barWidth;
	// Kept only: the callers don't show what these mean.
	private boolean flagB, flagC, flagD;
	private boolean panX, panY, zoomX, zoomY;
	private double[] limits;
	private int otherYLabelsColor, intE;
	private float floatF;

	public void a(double min) { xMin = min; }
	public void b(double max) { xMax = max; }
	public void c(double min) { yMin = min; }
	public void d(double max) { yMax = max; }
	/** Number of numbered X labels; 0 leaves only the text labels. */
	public void q(int count) { xLabels = count; }
	/** Number of numbered Y labels; 0 leaves only the text labels. */
	public void s(int count) { yLabels = count; }
	public void a(String title) { xTitle = title; }
	public void b(String title) { yTitle = title; }
	public void a(int x, String text) { xTextLabels.put(x, text); }
	public void b(int y, String text) { yTextLabels.put(y, text); }
	public void a(f style) { seriesStyles.add(style); }
	public void a(int[] margins) { this.margins = margins; }
	public void t(int color) { backgroundColor = color; }
	public void b(int color) { marginsColor = color; }
	public void a(boolean apply) { applyBackground = apply; }
	public void u(int color) { axesColor = color; }
	public void d(int color) { xLabelsColor = color; }
	public void a(int scale, int color) { yLabelsColor = color; }
	public void c(int color) { titlesColor = color; }
	public void y(int color) { otherYLabelsColor = color; }
	public void a(Paint.Align align) { yLabelsAlign = align; }
	public void a(float size) { axisTitleTextSize = size; }
	public void b(float size) { chartTitleTextSize = size; }
	public void d(float size) { labelsTextSize = size; }
	public void e(float padding) { yLabelsPadding = padding; }
	public void g(float width) { barWidth = width; }
	public void b(boolean flag) { flagB = flag; }
	public void c(boolean flag) { flagC = flag; }
	public void d(boolean flag) { flagD = flag; }
	public void a(boolean x, boolean y) { panX = x; panY = y; }
	public void b(boolean x, boolean y) { zoomX = x; zoomY = y; }
	public void a(double[] limits) { this.limits = limits; }
	public void e(int value) { intE = value; }
	public void f(float value) { floatF = value; }

	public double getXMin() { return xMin; }
	public double getXMax() { return xMax; }
	public double getYMin() { return yMin; }
	public double getYMax() { return yMax; }
	public int getXLabels() { return xLabels; }
	public int getYLabels() { return yLabels; }
	public String getXTitle() { return xTitle; }
	public String getYTitle() { return yTitle; }
	public SparseArray<String> getXTextLabels() { return xTextLabels; }
	public SparseArray<String> getYTextLabels() { return yTextLabels; }
	public int getSeriesStyleCount() { return seriesStyles.size(); }
	public f getSeriesStyleAt(int index) { return seriesStyles.get(index); }
	public int[] getMargins() { return margins; }
	public int getBackgroundColor() { return backgroundColor; }
	public int getMarginsColor() { return marginsColor; }
	public boolean isApplyBackground() { return applyBackground; }
	public int getAxesColor() { return axesColor; }
	public int getXLabelsColor() { return xLabelsColor; }
	public int getYLabelsColor() { return yLabelsColor; }
	public int getTitlesColor() { return titlesColor; }
	public Paint.Align getYLabelsAlign() { return yLabelsAlign; }
	public float getAxisTitleTextSize() { return axisTitleTextSize; }
	public float getLabelsTextSize() { return labelsTextSize; }
	public float getYLabelsPadding() { return yLabelsPadding; }
}
