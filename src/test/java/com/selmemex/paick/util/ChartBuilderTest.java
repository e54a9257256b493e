/*
 * Renders the step chart built by ChartBuilder through the chart factory a.a.a_2 into a 480×320
 * bitmap with native graphics, then counts pixels. The series must show in red, the colour set
 * with setChartColor, and the axes in the value of R.color.color_default. Null entries in the
 * record list check that gaps still draw.
 */
package com.selmemex.paick.util;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.selmemex.halo.R;
import com.selmemex.paick.bean.HeartRateRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartBuilderTest {

	@Test
	public void dayChartDrawsRecords() {
		Context context = RuntimeEnvironment.getApplication();
		List<HeartRateRecord> records = new ArrayList<HeartRateRecord>();
		for (int hour = 0; hour < 24; hour++) {
			HeartRateRecord record = new HeartRateRecord();
			record.setHeartRate(hour * 40);
			// Hours 0, 5, 10, 15 and 20 are null; the others hold hour * 40, for example 920 at
			// hour 23.
			records.add(hour % 5 == 0 ? null : record);
		}
		ChartBuilder.setChartColor(Color.RED);
		View chart = a.a.a_2.a(context, ChartBuilder.buildStepSeries(context, records),
				ChartBuilder.createStepsChart(context, records, null, 23), ChartBuilder.baseValue);
		// A view that is never measured and laid out has zero size, so draw would paint nothing.
		chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
		chart.layout(0, 0, 480, 320);
		Bitmap bitmap = Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888);
		// A white background means only drawn pixels can match the red or the axis colour.
		bitmap.eraseColor(Color.WHITE);
		chart.draw(new Canvas(bitmap));

		int axisColor = context.getResources().getColor(R.color.color_default);
		int seriesPixels = 0, axisPixels = 0;
		// The counts need exact colour matches, and the threshold of 100 pixels still passes when
		// edge pixels blend into other colours.
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				seriesPixels += pixel == Color.RED ? 1 : 0;
				axisPixels += pixel == axisColor ? 1 : 0;
			}
		}
		assertTrue("series drawn", seriesPixels > 100);
		// The axes take the colour resource's value, not its id.
		assertTrue("axes drawn", axisPixels > 100);
	}
}
