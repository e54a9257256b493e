// Stand-in for the wheel picker library's array adapter (kankan.wheel.widget, an android-wheel
// copy that is not served anywhere), written from its callers. The library also named it
// adapters.ArrayWheelAdapter; all callers use this one.
package kankan.wheel.widget.a;

import android.content.Context;

/**
 * Items of a {@link kankan.wheel.widget.WheelView} taken from an array.
 */
public class c<T> {
	private final Context context;
	private final T[] items;

	public c(Context context, T[] items) {
		this.context = context;
		this.items = items;
	}

	/** Number of items. */
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	/** Text of the item at index, or null outside the array. */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		T item = items[index];
		return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
	}

	public Context getContext() {
		return context;
	}
}
