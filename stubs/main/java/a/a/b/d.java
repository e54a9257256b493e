// Stand-in for the chart library's series (an AChartEngine-shaped library that is not served
// anywhere), written from its callers.
package a.a.b;

import java.util.ArrayList;
import java.util.List;

/** One series of (x, y) points. */
public class d {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	public d(String title) {
		this.title = title;
	}

	/** Adds the point (x, y). */
	public void a(double x, double y) {
		points.add(new double[] { x, y });
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
