/*
 * Calls BLEService directly against a StubWristband and checks the broadcasts it sends for scan,
 * connect, commands, binding and disconnect. setUp attaches the band with its RSSI, battery,
 * version, sensor and day data before bleService is called, and the expected values in the tests
 * come from that setup. The helper last runs the looper, then returns the newest matching
 * broadcast, so each check reads the answer to the latest request. connect mirrors what the app's
 * receivers do, and every test except scanning calls it first.
 */
package com.selmemex.paick.service;

import static com.selmemex.paick.TestHost.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.selmemex.paick.stub.StubWristband;
import com.selmemex.paick.util.WristbandPacketCodec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** BLEService jobs run against the stand-in wristband: scan, connect + notifications, commands, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {

	private static final String LE = "com.selmemex.halo.bluetooth.le.";
	private static final String DATA = "com.selmemex.halo.le.UPADTEDATA";

	private StubWristband band;
	private BLEService service;

	@Before
	public void setUp() {
		// Each value set here is the one a test expects: RSSI -47, battery 88, version "HB1.2",
		// and sensor 0x08 answering 6.
		band = new StubWristband("C0:FF:EE:00:00:01").rssi(-47).battery(88).version("HB1.2").sensor(0x08, 6)
				.day(2026, 12, 16, 0, 0, 0, 0, 0, 0, 40, -1, 1200).attach();
		service = StubWristband.bleService();
	}

	/** The last broadcast with this action (after letting the looper run). */
	private Intent last(String action) {
		idle(10);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Walks backwards so that a repeated action returns its newest intent, and returns null
		// when there is none.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (action.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	private void connect() {
		service.connect(band.getAddress(), false);
		idle(10);
		// Called directly because nothing in this test reacts to SERVICES_DISCOVERED, and without
		// it the notifications that carry the answers below would stay off.
		service.enableBoundNotifications(); // as the receivers do on SERVICES_DISCOVERED
	}

	@Test
	public void scanFindsTheBandWithItsRssi() {
		service.scanDevices(true);
		idle(200);
		Intent found = last(LE + "ACTION_DEVICE_FOUND");
		assertNotNull(found);
		BluetoothDevice device = found.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		assertEquals(band.getAddress(), device.getAddress());
		assertEquals(-47, found.getIntExtra(BluetoothDevice.EXTRA_RSSI, 0));
	}

	@Test
	public void connectDiscoversAndEnablesNotifications() {
		connect();
		assertNotNull(last(LE + "ACTION_GATT_CONNECTED"));
		assertNotNull(last(LE + "ACTION_GATT_SERVICES_DISCOVERED"));
		assertNotNull(last(LE + "WRITE_DESCRIPTOR"));
		// The state is 2 once connected, and stopLockDropsTheLink expects 0 after the link is
		// dropped.
		assertEquals(2, service.getConnectionState());
		service.requestRssi();
		assertEquals(-47, last(LE + "READ_REMOVE_RSSI").getIntExtra("KEY_RSSI_VALUE", 0));
		service.requestBattery();
		assertArrayEquals(new byte[] {88}, last(LE + "ACTION_RETURN_BATTERY").getByteArrayExtra(DATA));
	}

	@Test
	public void commandsAreAnsweredAndBroadcast() {
		connect();
		service.requestActivityData(0, 6);
		List history = WristbandPacketCodec.parseHistory(last(LE + "ACTION_RECEIVE_DATA").getByteArrayExtra(DATA));
		assertEquals(2, history.size()); // hours 6 and 8; hour 7 and 9-11 hold no record
		service.requestSensorValue((byte) 8);
		assertEquals(6, WristbandPacketCodec.parseSensorValue(last(LE + "ACTION_RETURN_SENSOR_DATA").getByteArrayExtra(DATA)));
		service.requestFirmwareVersion();
		assertEquals("HB1.2", WristbandPacketCodec.parseString(last(LE + "ACTION_RETURN_VERSION_RESULT").getByteArrayExtra(DATA)));
		service.setLostMode((byte) 1);
		idle(10);
		assertEquals(1, (int) band.getLostModeAlerts().get(0));
	}

	@Test
	public void bindSucceedsOnDoubleClickAndTimesOutWithout() {
		connect();
		service.writeLostModeFlag((byte) 1);
		// With no double click before BIND_TIMEOUT_MS, the bind answer ends in 1. The second
		// attempt, completed by a double click, must end in 0 and leave the band bound.
		idle(StubWristband.BIND_TIMEOUT_MS);
		assertArrayEquals(new byte[] {(byte) 0x8F, 1, 1}, first3(last(LE + "ACTION_RETURN_BOUND_INFO")));
		service.writeLostModeFlag((byte) 1);
		idle(10);
		band.doubleClick();
		assertArrayEquals(new byte[] {(byte) 0x8F, 1, 0}, first3(last(LE + "ACTION_RETURN_BOUND_INFO")));
		assertTrue(band.isBound());
	}

	@Test
	public void stopLockDropsTheLink() {
		connect();
		service.writeLostModeFlag((byte) 1);
		service.stopLock();
		assertNotNull(last(LE + "ACTION_GATT_DISCONNECTED"));
		assertEquals(0, service.getConnectionState());
		assertFalse(band.isConnected());
	}

	/**
	 * Compares only the first three bytes of the bind answer, so a shorter payload would throw
	 * here.
	 */
	private static byte[] first3(Intent intent) {
		byte[] data = intent.getByteArrayExtra(DATA);
		return new byte[] {data[0], data[1], data[2]};
	}
}
