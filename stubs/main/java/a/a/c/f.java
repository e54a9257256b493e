// Stand-in for the chart library's series style (an AChartEngine-shaped library that is not
// served anywhere), written from its callers.
package a.a.c;

import android.graphics.Color;

/** How one series is drawn: colour, point shape, point size, filled points. */
public class f {
	private int color = Color.BLUE;
	private float pointSize = 3;
	private a.a.a.f pointStyle;
	private boolean fillPoints;

	/** Colour of the series' line and points. */
	public void a(int color) {
		this.color = color;
	}

	/** Size (radius) of the series' points. */
	public void a(float pointSize) {
		this.pointSize = pointSize;
	}

	/** Shape of the series' points; none drawn while unset. */
	public void a(a.a.a.f pointStyle) {
		this.pointStyle = pointStyle;
	}

	/** Whether points are filled rather than outlined. */
	public void a(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public int getColor() {
		return color;
	}

	public float getPointSize() {
		return pointSize;
	}

	public a.a.a.f getPointStyle() {
		return pointStyle;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}
}
