/*
 * Bluetooth helpers: they fetch the system adapter and ask the user to switch Bluetooth on,
 * convert signed bytes from the device to 0-255, and turn a write-status byte plus a command code
 * into a logged and toasted failure message.
 */
package com.selmemex.paick.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.selmemex.halo.R;

/**
 * 蓝牙工具类，可根据常量ID提示相关信息
 */
public class BluetoothHelper {

	/**
	 * Java bytes are signed, so adding 0x100 to negatives maps -1 to 255 and -128 to 128, while 0
	 * to 127 pass through unchanged.
	 */
	static public int toUnsignedByte(byte b) {
		int i = b;
		if (i < 0) {
			i += 0x100;
		}
		return i;
	}

	static public BluetoothAdapter getBluetoothAdapter(final Activity activity) {
		final BluetoothManager bluetoothManager = (BluetoothManager) activity
				.getSystemService(Context.BLUETOOTH_SERVICE);
		// Null means there is no Bluetooth service or no adapter on the device, and the caller has
		// to handle both cases.
		if (null == bluetoothManager) {
			return null;
		}
		BluetoothAdapter defaultAdapter = bluetoothManager.getAdapter();
		// 设备不支持蓝牙
		if (null == defaultAdapter) {
			return null;
		}
		// When Bluetooth is off, this only launches the system enable prompt with request code 11
		// and still returns the adapter. The adapter stays disabled until the user agrees, and the
		// answer arrives in the activity's onActivityResult under code 11.
		if (!defaultAdapter.isEnabled())
			activity.startActivityForResult(new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE),
					11);
		return defaultAdapter;
	}

	static public void showWriteFailure(Context context, String tag,
			int screenName, byte state) {
		// The status is compared as unsigned: 0 returns silently, 1 picks a failure message by
		// screenName, and any other value does nothing.
		final int state2 = toUnsignedByte(state);
		if (0 == state2) {
			return;
		} else if (1 == state2) {
			// Each listed code logs its message under tag and shows a short toast; codes not
			// listed are ignored.
			switch (screenName) {
			case 129:
				Log.i(tag, context.getString(R.string.write_date_time_fail));
				Toast.makeText(context,
						context.getString(R.string.write_date_time_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 130:
				Log.i(tag, context.getString(R.string.write_day_mode_fail));
				Toast.makeText(context,
						context.getString(R.string.write_day_mode_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 131:
				Log.i(tag, context.getString(R.string.write_alarm_fail));
				Toast.makeText(context,
						context.getString(R.string.write_alarm_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 138:
				Log.i(tag, context.getString(R.string.write_language_fail));
				Toast.makeText(context,
						context.getString(R.string.write_language_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 139:
				Log.i(tag, context.getString(R.string.write_goal_fail));
				Toast.makeText(context,
						context.getString(R.string.write_goal_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 140:
				Log.i(tag, context.getString(R.string.write_profile_fail));
				Toast.makeText(context,
						context.getString(R.string.write_profile_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 208:
				Log.i(tag, context.getString(R.string.write_set_screen_fail));
				Toast.makeText(context,
						context.getString(R.string.write_set_screen_fail),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			return;
		}
	}

}
