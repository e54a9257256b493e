// Stand-in for the chart library's data set (an AChartEngine-shaped library that is not served
// anywhere), written from its callers.
package a.a.b;

import java.util.ArrayList;
import java.util.List;

/** The series a chart draws. */
public class c {
	private final List<d> series = new ArrayList<d>();

	/** Adds a series. */
	public void a(d s) {
		series.add(s);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public d getSeriesAt(int index) {
		return series.get(index);
	}
}
