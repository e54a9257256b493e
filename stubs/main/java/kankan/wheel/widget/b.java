// Stand-in for the wheel picker library's scrolling listener (kankan.wheel.widget, an
// android-wheel copy that is not served anywhere), written from its callers.
package kankan.wheel.widget;

/**
 * Told when the user starts and finishes scrolling a {@link WheelView}.
 */
public interface b {
	/** The user started scrolling the wheel. */
	void a(WheelView wheel);

	/** The wheel came to rest after a scroll; getCurrentItem() gives the item now selected. */
	void b(WheelView wheel);
}
