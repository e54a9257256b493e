/*
 * Stand-in for the wristband itself (a Bluetooth LE device, which is not rebuilt here). It plays the
 * band's side of the link under Robolectric's Bluetooth shadows: it advertises to running LE scans
 * under its name with an RSSI, accepts the GATT connection, offers the services, characteristics and
 * descriptor the app looks for (UUIDs from Constants), and answers each 20-byte command packet from
 * its own state: what its creator gave it and what the app wrote to it.
 *
 * Use (Robolectric test, main looper paused as by default):
 *   shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);   // Robolectric starts with it off
 *   StubWristband band = new StubWristband("C0:FF:EE:00:00:01").rssi(-45).battery(90)
 *           .version("HB1.02").sensor(0x08, 6).day(2026, 12, 16, 0, 0, 0, 0, 0, 0, 0, 120, 300)
 *           .attach();                  // before launching the activity; also makes bindService(BLEService) work
 *   ...                                 // app scans: each 100 ms of looper time the band advertises
 *   shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));   // scan results, connection, replies
 *   band.doubleClick();                 // the user confirms a bind (without it the bind times out)
 *   band.getGoal(), band.getAlarm(1), band.getCallAlerts(), band.getLostModeAlerts(), ...
 */
package com.selmemex.paick.stub;


import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.selmemex.paick.common.Constants;
import com.selmemex.paick.service.BLEService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class StubWristband {

	/** How long the band waits for its double-click after a bind request (looper time). */
	public static final long BIND_TIMEOUT_MS = 20000L;
	/** Advertising interval while attached (looper time). */
	public static final long ADVERTISE_INTERVAL_MS = 100L;

	private static final Map<Application, BLEService> SERVICES = new WeakHashMap<Application, BLEService>();

	private final String address;
	private final String name;
	private final Handler handler = new Handler(Looper.getMainLooper());

	// state given by the creator
	private int rssi = -50;
	private int battery = 100;
	private String version = "V1.0";
	private final int[] sensors = new int[256];
	private final List<int[]> days = new ArrayList<int[]>(); // {year, month, day, step hour 0 .. step hour 23}

	// state written by the app
	private final Calendar clock = Calendar.getInstance();
	private int[] dayMode;
	private final int[][] alarms = new int[3][];
	private int goal = -1;
	private int[] profile;
	private int doubleClickMode = -1;
	private boolean bound;
	private int callAlerts;
	private final List<Integer> lostModeAlerts = new ArrayList<Integer>();
	private final List<Integer> commands = new ArrayList<Integer>();

	// link
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private boolean connected;
	private boolean notifying;
	private boolean bindPending;
	private boolean clickArmed;
	private final BluetoothGattCharacteristic writeChar = new BluetoothGattCharacteristic(Constants.WRITE_CHARACTERISTIC_UUID,
			BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final BluetoothGattCharacteristic notifyChar = new BluetoothGattCharacteristic(Constants.NOTIFY_CHARACTERISTIC_UUID,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
	private final BluetoothGattCharacteristic lostModeChar = new BluetoothGattCharacteristic(Constants.LOST_MODE_CHARACTERISTIC_UUID,
			BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	private final BluetoothGattCharacteristic batteryChar = new BluetoothGattCharacteristic(Constants.BATTERY_LEVEL_UUID,
			BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
	private final List<BluetoothGattService> services = new ArrayList<BluetoothGattService>();
	private BluetoothDevice device;

	private final Runnable bindTimeout = new Runnable() {
		public void run() {
			if (bindPending) {
				bindPending = false;
				send(0x8F, 0x01, 0x01);
			}
		}
	};

	private final Runnable advertiser = new Runnable() {
		public void run() {
			advertise();
			handler.postDelayed(this, ADVERTISE_INTERVAL_MS);
		}
	};

	/** A band named Constants.DEVICE_NAME_PREFIX + "-01". */
	public StubWristband(String address) {
		this(address, Constants.DEVICE_NAME_PREFIX + "-01");
	}

	public StubWristband(String address, String name) {
		this.address = address;
		this.name = name;
		notifyChar.addDescriptor(new BluetoothGattDescriptor(Constants.NOTIFY_DESCRIPTOR_UUID,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattService main = new BluetoothGattService(Constants.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		main.addCharacteristic(writeChar);
		main.addCharacteristic(notifyChar);
		BluetoothGattService lost = new BluetoothGattService(Constants.LOST_MODE_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		lost.addCharacteristic(lostModeChar);
		BluetoothGattService batteryService = new BluetoothGattService(Constants.BATTERY_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		batteryService.addCharacteristic(batteryChar);
		services.add(main);
		services.add(lost);
		services.add(batteryService);
	}

	// ---- what the creator gives ----

	/** Signal strength seen in scans and in remote RSSI reads. */
	public StubWristband rssi(int value) {
		rssi = value;
		if (gatt != null) {
			((ShadowBluetoothGatt) Shadow.extract(gatt)).setRssi(value);
		}
		return this;
	}

	/** Raw battery byte returned by a read of the battery level characteristic. */
	public StubWristband battery(int value) {
		battery = value;
		batteryChar.setValue(new byte[] {(byte) value});
		return this;
	}

	/** Firmware version string (up to 19 single-byte characters). */
	public StubWristband version(String value) {
		version = value;
		return this;
	}

	/** Current reading of a sensor type (0x08 = UV; 0x01/0x02/0x08 one byte, 0x04/0x10 two bytes). */
	public StubWristband sensor(int type, int value) {
		sensors[type & 0xFF] = value;
		return this;
	}

	/** A stored day: hourly step counts from hour 0 on (up to 24; a negative value = no record for that hour). */
	public StubWristband day(int year, int month, int dayOfMonth, int... hourlySteps) {
		int[] d = new int[27];
		Arrays.fill(d, -1);
		d[0] = year;
		d[1] = month;
		d[2] = dayOfMonth;
		System.arraycopy(hourlySteps, 0, d, 3, Math.min(24, hourlySteps.length));
		days.add(d);
		return this;
	}

	/**
	 * Puts the band in range of the phone's default adapter: the app's getRemoteDevice(address) returns
	 * this band, its connectGatt reaches it, and running LE scans hear it every ADVERTISE_INTERVAL_MS.
	 * Also makes the app's bindService(BLEService) deliver a real BLEService (see bleService()).
	 */
	public StubWristband attach() {
		bleService();
		battery(battery);
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService("bluetooth")).getAdapter();
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
		shadowDevice.setName(name);
		shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			public void onNewGattConnection(BluetoothGatt newGatt) {
				accept(newGatt);
			}
		});
		handler.post(advertiser);
		return this;
	}

	/**
	 * The BLEService that the app's bindService(new Intent(ctx, BLEService.class), ...) gets in this test
	 * (Robolectric binds nothing by itself); created and registered on the first call.
	 */
	public static BLEService bleService() {
		Application app = RuntimeEnvironment.getApplication();
		BLEService service = SERVICES.get(app);
		if (service == null) {
			service = Robolectric.setupService(BLEService.class);
			Intent intent = new Intent(app, BLEService.class);
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
					new ComponentName(app, BLEService.class), service.onBind(intent));
			SERVICES.put(app, service);
		}
		return service;
	}

	/** Sends one advertisement now to every running LE scan of the default adapter. */
	public void advertise() {
		if (device == null) {
			return;
		}
		BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
				.getSystemService("bluetooth")).getAdapter();
		byte[] nameBytes = name.getBytes();
		byte[] record = new byte[nameBytes.length + 2];
		record[0] = (byte) (nameBytes.length + 1);
		record[1] = 0x09; // complete local name
		System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
				Shadows.shadowOf(adapter).getLeScanCallbacks())) {
			callback.onLeScan(device, rssi, record);
		}
	}

	/** The user double-clicks the band: confirms a pending bind, or the next one if none is pending yet. */
	public void doubleClick() {
		if (bindPending) {
			bindPending = false;
			handler.removeCallbacks(bindTimeout);
			bound = true;
			send(0x8F, 0x01, 0x00);
		} else {
			clickArmed = true;
		}
	}

	/** The band drops the link (e.g. goes out of range). */
	public void disconnect() {
		if (gatt != null && connected) {
			((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(address);
		}
	}

	// ---- what the app wrote (read by tests) ----

	public String getAddress() { return address; }
	public boolean isConnected() { return connected; }
	public boolean isBound() { return bound; }
	/** Band clock as last set by the time packet (creation time before that). */
	public Calendar getClock() { return clock; }
	/** {byte1, byte2} of the last day-mode packet, or null. */
	public int[] getDayMode() { return dayMode; }
	/** Alarm slot 1..3 as {hour, minute, day flags}, or null before the first alarm packet. */
	public int[] getAlarm(int slot) { return alarms[slot - 1]; }
	/** Step goal of the last goal packet, -1 before. */
	public int getGoal() { return goal; }
	/** {height, weight, gender} of the last profile packet, or null. */
	public int[] getProfile() { return profile; }
	/** Last double-click mode written, -1 before. */
	public int getDoubleClickMode() { return doubleClickMode; }
	/** Number of incoming-call alerts received. */
	public int getCallAlerts() { return callAlerts; }
	/** Values written to the lost-mode (alert) characteristic, in order. */
	public List<Integer> getLostModeAlerts() { return lostModeAlerts; }
	/** Command bytes received on the write characteristic, in order. */
	public List<Integer> getCommands() { return commands; }

	// ---- the band's side of the link ----

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying = false;
		ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
		app = shadowGatt.getGattCallback();
		shadowGatt.setGattCallback(new Link());
		for (BluetoothGattService service : services) {
			shadowGatt.addDiscoverableService(service);
		}
		shadowGatt.allowCharacteristicNotification(notifyChar);
		shadowGatt.setRssi(rssi);
		final BluetoothGatt connecting = newGatt;
		handler.post(new Runnable() {
			public void run() {
				if (gatt == connecting) {
					((ShadowBluetoothGatt) Shadow.extract(connecting)).notifyConnection(address);
				}
			}
		});
	}

	/** Sits between the phone's GATT client and the app's callback, as the radio link does. */
	private class Link extends BluetoothGattCallback {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			connected = newState == BluetoothProfile.STATE_CONNECTED;
			if (!connected) {
				notifying = false;
				bindPending = false;
				handler.removeCallbacks(bindTimeout);
			}
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
			if (descriptor.getCharacteristic() == notifyChar) {
				notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			}
			app.onDescriptorWrite(g, descriptor, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			final byte[] packet = characteristic.getValue().clone();
			final BluetoothGattCharacteristic target = characteristic;
			app.onCharacteristicWrite(g, characteristic, status);
			handler.post(new Runnable() {
				public void run() {
					if (target == writeChar) {
						receive(packet);
					} else if (target == lostModeChar) {
						lostModeAlerts.add(packet[0] & 0xFF);
					}
				}
			});
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
			app.onCharacteristicRead(g, characteristic, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
			app.onCharacteristicRead(g, characteristic, value, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
			app.onReadRemoteRssi(g, value, status);
		}
	}

	private void receive(byte[] p) {
		int cmd = p[0] & 0xFF;
		commands.add(cmd);
		switch (cmd) {
		case 0x01: // date and time
			clock.set(u(p[1]) * 100 + u(p[2]), u(p[3]) - 1, u(p[4]), u(p[5]), u(p[6]), u(p[7]));
			send(0x81, 0x00);
			break;
		case 0x02: // day mode
			dayMode = new int[] {u(p[1]), u(p[2])};
			send(0x82, 0x00);
			break;
		case 0x03: // three alarms: hour, minute, day flags
			for (int i = 0; i < 3; i++) {
				alarms[i] = new int[] {u(p[1 + i * 3]), u(p[2 + i * 3]), u(p[3 + i * 3])};
			}
			send(0x83, 0x00);
			break;
		case 0x07: // double-click mode
			doubleClickMode = u(p[1]);
			break;
		case 0x0B: // goal: kind, high, low
			goal = u(p[2]) << 8 | u(p[3]);
			send(0x8B, u(p[1]), 0x00);
			break;
		case 0x0C: // profile: height, weight, gender
			profile = new int[] {u(p[1]), u(p[2]), u(p[3])};
			send(0x8C, 0x00);
			break;
		case 0x0F: // bound/lost mode family, answered as 0x8F kind status
			if (p[1] == 0x01) {
				if (p[2] == 0) { // unbind
					bound = false;
					send(0x8F, 0x01, 0x00);
				} else if (clickArmed) {
					clickArmed = false;
					bound = true;
					send(0x8F, 0x01, 0x00);
				} else {
					bindPending = true;
					handler.postDelayed(bindTimeout, BIND_TIMEOUT_MS);
				}
			} else {
				send(0x8F, u(p[1]), 0x00);
			}
			break;
		case 0x10: // stored day count
			send(0x90, 0x00, days.size(), clock.get(Calendar.YEAR) / 100, clock.get(Calendar.YEAR) % 100,
					clock.get(Calendar.MONTH) + 1, clock.get(Calendar.DAY_OF_MONTH));
			break;
		case 0x13: // six hours of day sn from hour
			sendBlock(u(p[1]), u(p[2]));
			break;
		case 0x20: // incoming call
			callAlerts++;
			break;
		case 0x61: // sensor reading
			int type = u(p[1]);
			int value = sensors[type];
			if (type == 0x04 || type == 0x10) {
				send(0xE1, type, (value >> 8) & 0xFF, value & 0xFF);
			} else {
				send(0xE1, type, value & 0xFF);
			}
			break;
		case 0x70: // firmware version
			byte[] reply = new byte[20];
			reply[0] = (byte) 0xF0;
			byte[] text = version.getBytes();
			System.arraycopy(text, 0, reply, 1, Math.min(19, text.length));
			notifyApp(reply);
			break;
		default: // 0x71 finish sync and others: no answer
			break;
		}
	}

	private void sendBlock(int sn, int hour) {
		byte[] reply = new byte[20];
		reply[0] = (byte) 0x93;
		if (sn >= days.size()) {
			reply[1] = (byte) 0xFF;
			reply[2] = (byte) 0xFF;
		} else {
			int[] d = days.get(sn);
			reply[1] = (byte) (d[0] / 100);
			reply[2] = (byte) (d[0] % 100);
			reply[3] = (byte) d[1];
			reply[4] = (byte) d[2];
			reply[5] = (byte) hour;
			for (int i = 0; i < 6; i++) {
				int steps = hour + i < 24 ? d[3 + hour + i] : -1;
				if (steps < 0) {
					steps = 0xFFFF;
				}
				reply[6 + i * 2] = (byte) (steps >> 8);
				reply[7 + i * 2] = (byte) steps;
			}
		}
		notifyApp(reply);
	}

	private void send(int... bytes) {
		byte[] reply = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			reply[i] = (byte) bytes[i];
		}
		notifyApp(reply);
	}

	private void notifyApp(byte[] reply) {
		if (!connected || !notifying) {
			return;
		}
		notifyChar.setValue(reply);
		if (Build.VERSION.SDK_INT >= 33) {
			app.onCharacteristicChanged(gatt, notifyChar, reply);
		} else {
			app.onCharacteristicChanged(gatt, notifyChar);
		}
	}

	private static int u(byte b) {
		return b & 0xFF;
	}
}
