// Stand-in for the chart library's point style (an AChartEngine-shaped library that is not
// served anywhere), written from its callers.
package a.a.a;

/** Shape drawn at each point of a series. */
public enum f {
	CIRCLE
}
