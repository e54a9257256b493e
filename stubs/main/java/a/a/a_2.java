// Stand-in for the chart library's factory (an AChartEngine-shaped library that is not served
// anywhere), written from its callers.
package a.a;

import android.content.Context;

public class a_2 {
	/** A view drawing the data set as line charts in the given style. */
	public static b_2 a(Context context, a.a.b.c dataset, a.a.c.d style, float smoothness) {
		return new b_2(context, dataset, style, smoothness);
	}
}
