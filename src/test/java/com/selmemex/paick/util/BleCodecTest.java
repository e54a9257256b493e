/*
 * Pins the 20-byte packet layouts of WristbandPacketCodec. The builders read the app's preferences
 * and the alarms RecordDao saved. The parsers turn reply packets into records, arrays, strings or
 * ints. Expected packets come from the packet helper, which zero-pads to 20 bytes, so trailing
 * fields must be zero.
 */
package com.selmemex.paick.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.db.RecordDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

/** Packet layouts and parsers of WristbandPacketCodec that the band jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BleCodecTest {

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Copies the given values in order into a 20-byte array and leaves the rest zero. The byte
	 * cast makes values from 128 to 255, such as 0xFF, negative, as the codec's bytes are. More
	 * than 20 values throw ArrayIndexOutOfBoundsException.
	 */
	private static byte[] packet(int... bytes) {
		byte[] p = new byte[20];
		for (int i = 0; i < bytes.length; i++) {
			p[i] = (byte) bytes[i];
		}
		return p;
	}

	@Test
	public void timeSyncCarriesSplitYearAndOneBasedMonth() {
		Calendar now = Calendar.getInstance();
		byte[] p = WristbandPacketCodec.buildTimeSyncPacket();
		assertEquals(0x01, p[0]);
		// The year travels as century and remainder, for example 2026 as 20 and 26, rebuilt as 20
		// * 100 + 26; both parts stay below 128, so byte arithmetic works.
		assertEquals(now.get(Calendar.YEAR), p[1] * 100 + p[2]);
		assertEquals(now.get(Calendar.MONTH) + 1, p[3]);
		assertEquals(now.get(Calendar.DAY_OF_MONTH), p[4]);
	}

	@Test
	public void alarmPacketHoldsThreeSlotsWithDayFlagsOnlyWhenOn() {
		Alarm monday = new Alarm();
		monday.setState(0);
		monday.setHour(7);
		monday.setMinute(30);
		monday.setVibrate(1);
		monday.setSunday(1);
		monday.setMonday(0); // 0 = rings that day
		monday.setTuesday(1);
		monday.setWednesday(1);
		monday.setThursday(1);
		monday.setFriday(1);
		monday.setSaturday(1);
		RecordDao.saveAlarm(context, 1, monday);
		Alarm off = new Alarm();
		off.setState(1);
		off.setHour(8);
		off.setVibrate(2);
		RecordDao.saveAlarm(context, 1, off);

		// Three 3-byte slots follow command 0x03. The on alarm gives 7, 30, 0x40, with 0x40 as its
		// only flag, since Monday is its only day set to 0. The off alarm gives 8, 0, 0, with its
		// flags left at zero. The third slot is empty.
		assertArrayEquals(packet(0x03, 7, 30, 0x40, 8, 0, 0, 0, 0, 0),
				WristbandPacketCodec.buildAlarmsPacket(context));
	}

	@Test
	public void goalAndProfilePackets() {
		context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).edit().putInt("KEY_GOAL_STEP", 12345).commit();
		// 12345 is 0x3039, so it appears as 0x30 then 0x39, high byte first, after 0x01.
		assertArrayEquals(packet(0x0B, 0x01, 0x30, 0x39), WristbandPacketCodec.buildStepGoalPacket(context));
		// no stored profile: 175 cm, 70 kg, gender 1
		assertArrayEquals(packet(0x0C, 175, 70, 1), WristbandPacketCodec.buildProfilePacket(context));
	}

	@Test
	public void bindAndSensorRequestsUseTheirOwnCommands() {
		// Lost mode is 0x0F, 0x01, then the flag byte passed in. A sensor request is 0x61 followed
		// by the sensor id.
		assertArrayEquals(packet(0x0F, 0x01, 0x01), WristbandPacketCodec.buildLostModePacket((byte) 1));
		assertArrayEquals(packet(0x0F, 0x01, 0x00), WristbandPacketCodec.buildLostModePacket((byte) 0));
		assertArrayEquals(packet(0x61, 0x08), WristbandPacketCodec.buildSensorRequestPacket((byte) 8));
	}

	@Test
	public void historyBlockSkipsEmptySlotsAndEndsOnMarker() {
		// The header 20 26 12 16 6 gives 2026-12-16 06:00, and the values follow in 2-byte pairs
		// by hour. 0x00 0x48 is 72 at 06:00. The all-0xFF pair for 07:00 makes no record, so the
		// next record is at 08:00 with calculated 5. 0x01 0x2C gives 300.
		List list = WristbandPacketCodec.parseHistory(packet(0x93, 20, 26, 12, 16, 6,
				0x00, 0x48, 0xFF, 0xFF, 0xFF, 0x05, 0x01, 0x2C, 0x00, 0x00, 0x00, 0x07));
		assertEquals(5, list.size());
		HeartRateRecord first = (HeartRateRecord) list.get(0);
		assertEquals(72, first.getHeartRate());
		assertEquals(2026, first.getDate().get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 11 is the 12 in the packet.
		assertEquals(11, first.getDate().get(Calendar.MONTH));
		assertEquals(6, first.getDate().get(Calendar.HOUR_OF_DAY));
		HeartRateRecord calculated = (HeartRateRecord) list.get(1);
		assertEquals(5, calculated.getCalculated());
		assertEquals(8, calculated.getDate().get(Calendar.HOUR_OF_DAY));
		assertEquals(300, ((HeartRateRecord) list.get(2)).getHeartRate());
		// 0xFF in the date bytes yields null instead of a list.
		assertNull(WristbandPacketCodec.parseHistory(packet(0x93, 0xFF, 0xFF)));
	}

	@Test
	public void countVersionAndSensorReplies() {
		// 0 and 3 pass through; 20 and 26 join into 2026, followed by 12 and 16.
		int[] info = WristbandPacketCodec.parseDeviceInfo(packet(0x90, 0, 3, 20, 26, 12, 16));
		assertArrayEquals(new int[] {0, 3, 2026, 12, 16}, info);
		// The zero byte between '1' and '.' is skipped, not read as the end, giving "HB1.2".
		assertEquals("HB1.2", WristbandPacketCodec.parseString(packet(0xF0, 'H', 'B', '1', 0, '.', '2')));
		// The value width follows the sensor id: one byte for 0x08 (6), two bytes high first for
		// 0x04 (0x012C = 300).
		assertEquals(6, WristbandPacketCodec.parseSensorValue(packet(0xE1, 0x08, 6)));
		assertEquals(300, WristbandPacketCodec.parseSensorValue(packet(0xE1, 0x04, 0x01, 0x2C)));
	}
}
