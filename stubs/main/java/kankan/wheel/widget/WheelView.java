// Stand-in for the wheel picker library's WheelView (kankan.wheel.widget, a customised
// android-wheel copy that is not served anywhere), written from its callers: shows the adapter's
// items around the current one, scrolls by touch and reports the scroll to its listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.a.c;

public class WheelView extends View {
	/** Items shown at once: the current one in the middle and two on each side. */
	private static final int VISIBLE_ITEMS = 5;
	private static final int OTHER_TEXT_COLOR = 0xFF999999;

	private c adapter;
	private int currentItem;
	private final List<b> scrollingListeners = new ArrayList<b>();

	private String unit;
	private int valueTextColor = Color.BLACK;
	private Typeface typeface;
	/** Height of the wheel in pixels; 0 leaves it to the layout. */
	private int size;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private float downY;
	private int downItem;
	private float scrollOffset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(c adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects the item at index (kept within the adapter's items); listeners are not told. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		currentItem = count == 0 ? 0 : Math.max(0, Math.min(count - 1, index));
		scrollOffset = 0;
		invalidate();
	}

	/** Adds a listener told of the start and end of each scroll. */
	public void a(b listener) {
		scrollingListeners.add(listener);
	}

	/** Unit label drawn after the current item, e.g. "H". */
	public void setUint(String unit) {
		this.unit = unit;
		invalidate();
	}

	/** Colour of the current item and its unit label. */
	public void setValueTextColor(int color) {
		this.valueTextColor = color;
		invalidate();
	}

	public void setTypeFace(Typeface typeface) {
		this.typeface = typeface;
		invalidate();
	}

	/** Height of the wheel in pixels; the items' text is scaled to it. */
	public void setSize(int size) {
		this.size = size;
		requestLayout();
		invalidate();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float getItemHeight() {
		int height = getHeight() > 0 ? getHeight() : size;
		return Math.max(1, height / (float) VISIBLE_ITEMS);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (size > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = size;
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		float textSize = itemHeight * 0.6f;
		paint.setTypeface(typeface);
		for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
			CharSequence text = adapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float itemCenter = centerY + (i - currentItem) * itemHeight + scrollOffset;
			float distance = Math.min(1f, Math.abs(itemCenter - centerY) / (centerY + 1));
			boolean current = i == currentItem;
			paint.setTextSize(current ? textSize : textSize * (1 - 0.3f * distance));
			paint.setColor(current ? valueTextColor : OTHER_TEXT_COLOR);
			paint.setAlpha(current ? Color.alpha(valueTextColor) : (int) (255 * (1 - 0.7f * distance)));
			float baseline = itemCenter - (paint.descent() + paint.ascent()) / 2;
			canvas.drawText(text, 0, text.length(), centerX, baseline, paint);
			if (current && unit != null) {
				float textWidth = paint.measureText(text, 0, text.length());
				paint.setTextSize(textSize / 2);
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(unit, centerX + textWidth / 2 + textSize / 4, baseline, paint);
				paint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			downY = event.getY();
			downItem = currentItem;
			scrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (!scrolling && Math.abs(dy) > touchSlop) {
				scrolling = true;
				for (b listener : scrollingListeners) {
					listener.a(this);
				}
			}
			if (scrolling) {
				scrollTo(dy);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				// Settle on the nearest item.
				float itemHeight = getItemHeight();
				scrollTo(event.getY() - downY);
				if (scrollOffset > itemHeight / 2 && currentItem > 0) {
					currentItem--;
				} else if (scrollOffset < -itemHeight / 2 && currentItem < getItemsCount() - 1) {
					currentItem++;
				}
				scrollOffset = 0;
				scrolling = false;
				invalidate();
				for (b listener : scrollingListeners) {
					listener.b(this);
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Moves the wheel dy pixels from where the touch began; dragging up selects later items. */
	private void scrollTo(float dy) {
		float itemHeight = getItemHeight();
		int steps = (int) (dy / itemHeight);
		int item = Math.max(0, Math.min(getItemsCount() - 1, downItem - steps));
		currentItem = item;
		scrollOffset = dy - (downItem - item) * itemHeight;
		// No room beyond the first and last items.
		if (item == 0 && scrollOffset > 0 || item == getItemsCount() - 1 && scrollOffset < 0) {
			scrollOffset = 0;
		}
		invalidate();
	}
}
