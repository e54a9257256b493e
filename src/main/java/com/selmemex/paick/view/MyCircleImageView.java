package com.selmemex.paick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 自己实现的带遮罩的圆形图像控件,外部可以直接使用。
 * */
public class MyCircleImageView extends MaskImageView {

	public MyCircleImageView(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public MyCircleImageView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	public MyCircleImageView(Context paramContext) {
		super(paramContext);
	}

	@Override
	public Bitmap createMask() {
		// Only the mask's alpha counts under DST_IN. The image survives inside the oval, the new
		// bitmap is transparent outside it, so a square view shows a circle.
		Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(localBitmap);
		Paint localPaint = new Paint(1);
		localPaint.setColor(-16777216);
		localCanvas.drawOval(new RectF(0.0F, 0.0F, getWidth(), getHeight()),
				localPaint);
		return localBitmap;
	}

}
