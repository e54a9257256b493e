// Stand-in for the chart library's chart view (an AChartEngine-shaped library that is not served
// anywhere), written from its callers: draws each series as a line through its points, scaled to
// the style's axis ranges within its margins, with its colours, axis titles and labels.
package a.a;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a line chart on each onDraw, working in a fixed order. First the style's margins set the
 * plot box, and computeRanges fixes the axis ranges. Then the axes, the numbered and text labels,
 * the axis titles and the series are drawn. The box edges and ranges are fields set during onDraw,
 * which toX and toY read, so those mappers only give meaningful positions once a draw has begun.
 * Series pair with series styles by index, and only as many as both lists hold are drawn.
 */
public class b_2 extends View {
	private final a.a.b.c dataset;
	private final a.a.c.d style;
	/** Curve smoothness asked of the factory; the lines are drawn straight. */
	private final float smoothness;
	private final Paint paint = new Paint();

	private float left, top, right, bottom;
	private double minX, maxX, minY, maxY;

	public b_2(Context context, a.a.b.c dataset, a.a.c.d style, float smoothness) {
		super(context);
		this.dataset = dataset;
		this.style = style;
		this.smoothness = smoothness;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int[] margins = style.getMargins();
		left = margins[0];
		top = margins[1];
		right = getWidth() - margins[2];
		bottom = getHeight() - margins[3];
		paint.reset();
		if (style.isApplyBackground()) {
			canvas.drawColor(style.getMarginsColor());
			paint.setColor(style.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		computeRanges();

		paint.setColor(style.getAxesColor());
		paint.setAntiAlias(false);
		canvas.drawLine(left, bottom, right, bottom, paint);
		canvas.drawLine(left, top, left, bottom, paint);

		paint.setAntiAlias(true);
		float textSize = style.getLabelsTextSize();
		paint.setTextSize(textSize);
		paint.setColor(style.getXLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		float xLabelY = bottom + textSize * 4 / 3;
		for (double x : numberedLabels(minX, maxX, style.getXLabels())) {
			canvas.drawText(format(x), toX(x), xLabelY, paint);
		}
		SparseArray<String> xTexts = style.getXTextLabels();
		for (int i = 0; i < xTexts.size(); i++) {
			canvas.drawText(xTexts.valueAt(i), toX(xTexts.keyAt(i)), xLabelY, paint);
		}
		paint.setColor(style.getYLabelsColor());
		paint.setTextAlign(style.getYLabelsAlign());
		float yLabelX = left - style.getYLabelsPadding();
		for (double y : numberedLabels(minY, maxY, style.getYLabels())) {
			canvas.drawText(format(y), yLabelX, toY(y) + textSize / 3, paint);
		}
		SparseArray<String> yTexts = style.getYTextLabels();
		for (int i = 0; i < yTexts.size(); i++) {
			canvas.drawText(yTexts.valueAt(i), yLabelX, toY(yTexts.keyAt(i)) + textSize / 3, paint);
		}

		paint.setColor(style.getTitlesColor());
		paint.setTextSize(style.getAxisTitleTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(style.getXTitle(), (left + right) / 2, xLabelY + style.getAxisTitleTextSize(), paint);
		canvas.save();
		float titleX = style.getAxisTitleTextSize();
		float titleY = (top + bottom) / 2;
		canvas.rotate(-90, titleX, titleY);
		canvas.drawText(style.getYTitle(), titleX, titleY, paint);
		canvas.restore();

		for (int i = 0; i < dataset.getSeriesCount() && i < style.getSeriesStyleCount(); i++) {
			drawSeries(canvas, dataset.getSeriesAt(i), style.getSeriesStyleAt(i));
		}
	}

	private void drawSeries(Canvas canvas, a.a.b.d series, a.a.c.f seriesStyle) {
		paint.setColor(seriesStyle.getColor());
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getResources().getDisplayMetrics().density);
		Path path = new Path();
		for (int i = 0; i < series.getItemCount(); i++) {
			float x = toX(series.getX(i)), y = toY(series.getY(i));
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		canvas.drawPath(path, paint);
		if (seriesStyle.getPointStyle() == a.a.a.f.CIRCLE) {
			paint.setStyle(seriesStyle.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < series.getItemCount(); i++) {
				canvas.drawCircle(toX(series.getX(i)), toY(series.getY(i)), seriesStyle.getPointSize(), paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}

	/** The style's axis ranges; a range it leaves unset is taken from the data. */
	private void computeRanges() {
		double dataMinX = Double.MAX_VALUE, dataMaxX = -Double.MAX_VALUE;
		double dataMinY = Double.MAX_VALUE, dataMaxY = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			a.a.b.d series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				dataMinX = Math.min(dataMinX, series.getX(i));
				dataMaxX = Math.max(dataMaxX, series.getX(i));
				dataMinY = Math.min(dataMinY, series.getY(i));
				dataMaxY = Math.max(dataMaxY, series.getY(i));
			}
		}
		minX = pick(style.getXMin(), dataMinX, 0);
		maxX = pick(style.getXMax(), dataMaxX, 1);
		minY = pick(style.getYMin(), dataMinY, 0);
		maxY = pick(style.getYMax(), dataMaxY, 1);
	}

	private static double pick(double set, double fromData, double fallback) {
		if (!Double.isNaN(set)) {
			return set;
		}
		return Math.abs(fromData) == Double.MAX_VALUE ? fallback : fromData;
	}

	private float toX(double x) {
		double range = maxX > minX ? maxX - minX : 1;
		return (float) (left + (x - minX) / range * (right - left));
	}

	private float toY(double y) {
		double range = maxY > minY ? maxY - minY : 1;
		return (float) (bottom - (y - minY) / range * (bottom - top));
	}

	/** About count round values from min to max (steps of 1, 2 or 5 times a power of ten). */
	private static List<Double> numberedLabels(double min, double max, int count) {
		List<Double> labels = new ArrayList<Double>();
		if (count <= 0 || max <= min) {
			return labels;
		}
		double raw = (max - min) / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = magnitude;
		for (int factor : new int[] { 1, 2, 5, 10 }) {
			step = factor * magnitude;
			if (step >= raw) {
				break;
			}
		}
		for (long k = (long) Math.ceil(min / step); k * step <= max + step / 1000; k++) {
			labels.add(k * step);
		}
		return labels;
	}

	private static String format(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf((float) value);
	}
}
