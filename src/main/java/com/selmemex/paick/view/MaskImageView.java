/*
 * Draws an ImageView's drawable cut to the shape of a mask bitmap that a subclass provides through
 * createMask. Each draw paints the drawable into an offscreen layer, draws the mask over it with a
 * DST_IN paint, then restores the layer onto the canvas. The paint is created once per view, and
 * the transfer mode is shared by every instance.
 */
package com.selmemex.paick.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 如果在别的地方需要同样的效果，则写一个类extend此类，
 * */
public abstract class MaskImageView extends ImageView {
	/**
	 * Built by createMask on the first draw and reused until it is recycled or the size changes.
	 */
	private Bitmap maskBitmap;
	private Paint maskPaint;
	private static final Xfermode maskXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	public MaskImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaskImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskImageView(Context context) {
		super(context);
	}
	/**
	 * 创建遮罩图复合图像蒙版的效果。
	 * */
    public abstract Bitmap createMask();
   
	@Override
	protected void onDraw(Canvas canvas) {
		
		Drawable drawable = getDrawable();
		// Without a drawable nothing is drawn, not even the ImageView's default drawing, since
		// super.onDraw is never called.
		if (drawable == null)
			return;
		try {
			if (this.maskPaint == null) {
				this.maskPaint = new Paint();
				this.maskPaint.setFilterBitmap(false);
				this.maskPaint.setXfermode(maskXfermode);
			}
			// The offscreen layer limits DST_IN to the image just drawn; without it the mask would
			// also cut away whatever lies beneath the view on the canvas.
			int saveCount = canvas.saveLayer(0.0F, 0.0F, getWidth(),
					getHeight(), null, Canvas.ALL_SAVE_FLAG);
			// Stretches the drawable over the whole view; the ImageView's scaleType does not apply
			// on this path.
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
			if ((this.maskBitmap == null) || (this.maskBitmap.isRecycled())
					|| this.maskBitmap.getWidth() != getWidth()
					|| this.maskBitmap.getHeight() != getHeight())
				this.maskBitmap = createMask();
			// DST_IN keeps the image's pixels only where the mask is opaque and scales them by the
			// mask's alpha.
			canvas.drawBitmap(this.maskBitmap, 0.0F, 0.0F, this.maskPaint);
			canvas.restoreToCount(saveCount);
		} catch (Exception e) {

		}
	}
}
