/*
 * Gives MaskImageView an oval mask: a bitmap the size of the view, transparent except for an
 * anti-aliased oval that fills the view's bounds. The image shows only inside that oval, which is
 * a circle when the view is square.
 */
package com.selmemex.paick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 自己实现的带遮罩的圆形图像控件,外部可以直接使用。
 * */
public class MyCircleImageView extends MaskImageView {

	public MyCircleImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCircleImageView(Context context) {
		super(context);
	}

	@Override
	public Bitmap createMask() {
		// Called from onDraw, so the size is the laid-out one; the bitmap matches it, so
		// MaskImageView reuses it until the size changes.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Only the alpha matters to DST_IN; black is simply an opaque color.
		paint.setColor(Color.BLACK);
		canvas.drawOval(new RectF(0.0F, 0.0F, getWidth(), getHeight()),
				paint);
		return bitmap;
	}

}
