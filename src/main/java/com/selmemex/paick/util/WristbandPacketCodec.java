/*
 * Encodes app settings into 20-byte command packets for the wristband and decodes packets coming
 * back from it. Each builder returns a fresh zero-filled array whose byte 0 is a command code,
 * with values narrowed to one byte each, so unused positions stay 0. The step goal, alarm and
 * profile builders first read stored data through RecordDao and the "KEY_WRISTBAND" preferences.
 * Most decoders turn signed bytes into 0..255 values and read 20 bytes, while parseSensorValue
 * reads only up to byte 3.
 */
package com.selmemex.paick.util;

import android.content.Context;
import android.util.Log;

import com.selmemex.paick.common.Constants;
import com.selmemex.paick.bean.Alarm;
import com.selmemex.paick.bean.DayRecord;
import com.selmemex.paick.bean.HeartRateRecord;
import com.selmemex.paick.bean.UserProfile;
import com.selmemex.paick.db.RecordDao;
import com.selmemex.paick.main.MainActivity;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WristbandPacketCodec
{
    /**
     * Turns the alarm's weekday fields into the byte value of buildFlagBinary's string; a null
     * alarm gives 0. Every day 0 gives "01111111" = 127, and only Monday non-zero gives "00111111"
     * = 63.
     */
    public static int toFlagValue(Alarm alarm)
    {
        int value = 0;

        if (alarm != null) {
            // parse flag, bit0~bit7, bit7 is not used
            String flag = buildFlagBinary(alarm.getSunday(), alarm.getMonday(), alarm.getTuesday(), alarm.getWednesday(), alarm.getThursday(), alarm.getFriday(), alarm.getSaturday());
            value = Integer.parseInt(flag, 2);
        }

        return value;
    }

    // from bit6 down to bit0: Monday, Sunday, Saturday, Friday, Thursday, Wednesday, Tuesday
    // a day set to 0 gives bit 1
    public static String buildFlagBinary(int iSunday, int iMonday, int iTuesday, int iWednesday, int iThursday, int iFriday, int iSaturday)
    {
        StringBuffer sbFlag = new StringBuffer("");

        // The leading 0 fills bit 7, so the string always has 8 digits and parses to at most 127.
        sbFlag.append("0");

        if (iMonday == 0)
        {
            sbFlag.append(1);
        }
        else {
            sbFlag.append(0);
        }

        if (iSunday == 0)
        {
            sbFlag.append(1);
        }
        else {
            sbFlag.append(0);
        }

        if (iSaturday == 0)
        {
            sbFlag.append(1);
        }
        else {
            sbFlag.append(0);
        }

        if (iFriday == 0)
        {
            sbFlag.append(1);
        }
        else {
            sbFlag.append(0);
        }

        if (iThursday == 0)
        {
            sbFlag.append(1);
        }
        else {
            sbFlag.append(0);
        }

        if (iWednesday == 0)
        {
            sbFlag.append(1);
        }
        else {
            sbFlag.append(0);
        }

        if (iTuesday == 0)
        {
            sbFlag.append(1);
        }
        else {
            sbFlag.append(0);
        }

        return sbFlag.toString();
    }

    /**
     * Decodes six hourly heart-rate readings into HeartRateRecord objects, or returns null when
     * byte 1 or 2 is 0xFF. Bytes 1-2 give the year as hundreds plus remainder (12 and 34 give
     * 1234), then 3 is the month, 4 the day and 5 the first hour. Bytes 6-17 hold six big-endian
     * 16-bit values, one per hour from that first hour on.
     */
    public static List parseHistory(byte[] packet)
    {
        System.out.println(Arrays.toString(packet));
        List listHR = null;
        int[] arr = new int[20];
        // convert byte to unsigned integer
        for (int i=0; i<20; i++) {
            // Reads exactly 20 bytes, so a shorter packet throws ArrayIndexOutOfBoundsException; a
            // byte of -1 becomes 255.
            if (packet[i] >= 0) {
                arr[i] = packet[i];
            } else {
                arr[i] = 256 + packet[i];
            }
        }

        // judge whether it's the flag for NO DATA
        if (arr[1] == 0xFF || arr[2] == 0xFF) {
            // no data
        } else {
            listHR = new ArrayList();

            int year = arr[1] * 100 + arr[2];
            int month = arr[3];
            int day = arr[4];
            int baseHour = arr[5];
            for (int i=0; i<6; i++) {
                String date = String.valueOf(year) + "-" + Constants.twoDigitFormat.format(month) + "-" + Constants.twoDigitFormat.format(day) + " " + (baseHour+i);
                String[] mStrData = {
                        String.valueOf(toPaddedBinary8(arr[6+i*2])),
                        String.valueOf(toPaddedBinary8(arr[7+i*2])),
                };
                // The two bytes are joined as 16 binary digits, so 0x00 0x48 gives 72 and 0xFF
                // 0x05 gives 0xFF05.
                int HR = Integer.parseInt( mStrData[0] + mStrData[1], 2);

                System.out.println(date + ", " + HR);

                try {
                    // If Constants.dateTimeFormat cannot parse this hour's string, the reading is
                    // dropped after the stack trace and the loop goes on.
                    Date dt = Constants.dateTimeFormat.parse(date);
                    Calendar c = Calendar.getInstance();
                    c.setTime(dt);

                    // 0xFFFF marks an empty hour and is skipped. Below 0xFF00 is a measured rate,
                    // above it the excess is stored as calculated (0xFF05 gives 5), and exactly
                    // 0xFF00 is added with neither field set.
                    if (HR != 0xFFFF) {
                        HeartRateRecord hrr = new HeartRateRecord();
                        hrr.setDate(c);
                        if (HR < 0xFF00) {
                            hrr.setHeartRate(HR);
                        } else if (HR > 0xFF00) {
                            hrr.setCalculated(HR - 0xFF00);
                        }
                        listHR.add(hrr);
                    }
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                Log.i("myactivity", "date time:"+year+"-"+month+"-"+day+" "+ (baseHour+i) + ", " + HR);
            }
        }

        return listHR;
    }

    public static byte[] buildTimeSyncPacket()
    {
        byte[] packet = new byte[20];

        Calendar instance = Calendar.getInstance();
        int year = instance.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. The year is split into hundreds and
        // remainder to fit two bytes, the same layout parseHistory rebuilds. All values use the
        // device's current time and default time zone.
        int month = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DAY_OF_MONTH);
        int hour = instance.get(Calendar.HOUR_OF_DAY);
        int minute = instance.get(Calendar.MINUTE);
        int second = instance.get(Calendar.SECOND);
        Log.i("ParserHelper", "date time:"+year+"-"+month+"-"+day+" "+hour+":"+minute+":"+second);

        packet[0] = 0x01;
        packet[1] = (byte)(year / 100);
        packet[2] = (byte)(year % 100);
        packet[3] = (byte)month;
        packet[4] = (byte)day;
        packet[5] = (byte)hour;
        packet[6] = (byte)minute;
        packet[7] = (byte)second;

        return packet;
    }

    public static byte[] buildSensorRequestPacket(byte sensorType)
    {
        byte[] packet = new byte[20];

        packet[0] = 0x61;
        packet[1] = sensorType;

        return packet;
    }

    /**
     * Only the low 8 bits of mode are sent; 0x107 goes out as 0x07.
     */
    public static byte[] buildDoubleClickPacket(int mode)
    {
        byte[] packet = new byte[20];

        packet[0] = 0x07;
        packet[1] = (byte)mode;

        return packet;
    }

    /**
     * Sn and hour are cast to one byte each, so values must stay in 0..255.
     */
    public static byte[] buildActivityDataPacket(int sn, int hour)
    {
        byte[] packet = new byte[20];

        packet[0] = 0x13;
        packet[1] = (byte)sn;
        packet[2] = (byte)hour;

        return packet;
    }

    public static byte[] buildStepGoalPacket(Context context)
    {
        // get step goal
        DayRecord drd = RecordDao.loadGoal(context, MainActivity.getProfileId(context), DateUtils.getToday());
        // A goal saved for today under the current profile wins; otherwise the "KEY_GOAL_STEP"
        // preference is used, and 10000 if that is unset.
        int stepGoal = (drd != null ? drd.getSteps() : context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).getInt("KEY_GOAL_STEP", 10000));

        byte[] packet = new byte[20];

        // convert to binary, padded to 16 digits
        String binary = Integer.toBinaryString(stepGoal);
        if (binary != null) {
            int iLength = binary.length();
            if (iLength < 16) {
                for (int i=0; i<(16-iLength); i++) {
                    binary = "0" + binary;
                }
            }
        }
        String leftData = binary.substring(0, 8);
        String rightData = binary.substring(8, 16);

        packet[0] = 0x0b;
        packet[1] = (byte)0x01;
        packet[2] = (byte)Integer.parseInt(leftData, 2);
        packet[3] = (byte)Integer.parseInt(rightData, 2);

        return packet;
    }

    public static byte[] buildCallAlertPacket(Context context, String incomingNumber)
    {
        byte[] packet = new byte[20];

        packet[0] = 0x20;
        packet[1] = 0x00;
        packet[2] = 0x00;

        return packet;
    }

    /**
     * Left-pads with zeros to 8 digits, so 5 becomes "00000101"; values above 255 keep their
     * longer string.
     */
    private static String toPaddedBinary8(int value)
    {
        String binString = Integer.toBinaryString(value);
        if (binString != null) {
            int iLength = binString.length();
            if (iLength < 8) {
                for (int i=0; i<(8-iLength); i++) {
                    binString = "0" + binString;
                }
            }
        }

        return binString;
    }

    public static byte[] buildActivityCountPacket()
    {
        byte[] packet = new byte[20];

        packet[0] = 0x10;

        return packet;
    }

    public static byte[] buildLostModePacket(byte type)
    {
        byte[] packet = new byte[20];

        packet[0] = 0x0f;
        packet[1] = 0x01;
        packet[2] = type;

        return packet;
    }

    public static byte[] buildDayModePacket(Context context)
    {
        byte[] packet = new byte[20];

        packet[0] = 0x02;
        packet[1] = 0x00;
        packet[2] = 0x18;

        return packet;
    }

    /**
     * Returns {sn, count, year, month, day} from bytes 1 to 6 after unsigned conversion, with the
     * year built as in parseHistory; it reads 20 bytes.
     */
    public static int[] parseDeviceInfo(byte[] packet)
    {
        int[] result = new int[5];
        int[] arr = new int[20];

        // convert byte to unsigned integer
        for (int i=0; i<20; i++) {
            if (packet[i] >= 0) {
                arr[i] = packet[i];
            } else {
                arr[i] = 256 + packet[i];
            }
        }

        int sn = arr[1];
        int count = arr[2];
        System.out.println("3\u5b57\u8282" + packet[3] + ", 4\u5b57\u8282" + packet[4] + ", 5\u5b57\u8282" + packet[5] + ", 6\u5b57\u8282" + packet[6]);
        int year = arr[3] * 100 + arr[4];
        int month = arr[5];
        int day = arr[6];

        result[0] = sn;
        result[1] = count;
        result[2] = year;
        result[3] = month;
        result[4] = day;

        System.out.println("sn:" + sn + "\n" +
                "count:" + count + "\n" +
                "date:" + year + "-" + month + "-" + day);

        return result;
    }

    /**
     * Maps a signed byte to 0..255, so -1 gives 255 and -128 gives 128, the same as data & 0xFF.
     */
    public static int toUnsignedByte(byte data)
    {
        int i = data;
        if (i < 0) {
            i += 256;
        }

        return i;
    }
    /**
     * Picks the layout by byte 1. Types 0x01, 0x02 and 0x08 use byte 2 alone as a signed value, so
     * 0xFF gives -1. Types 0x04 and 0x10 join bytes 2 and 3 big-endian into a signed 16-bit value,
     * so 0x01 0x2C gives 300 and 0x80 0x00 gives -32768. Any other type returns 0.
     */
    public static int parseSensorValue(byte[] packet)
    {
        short steps = 0; // -32768~32767

        String tmp = "";
        // This loop only builds the log line and walks the whole packet, whatever its length.
        for (int i=0; i<packet.length; i++)
        {
            tmp += packet[i] + "  ";
        }
        Log.i("test", "sensor value = " + tmp);

        if (packet[1] == 0x01) {
            steps = (short)packet[2];
        } else if (packet[1] == 0x02) {
            steps = (short)packet[2];
        } else if (packet[1] == 0x04) {
            // (packet[2]&0xff) will convert byte to int, 0xff is integer
            steps = (short)((packet[2]&0xff)<<8 | (packet[3]&0xff));
        } else if (packet[1] == 0x08) {
            steps = (short)packet[2];
        } else if (packet[1] == 0x10) {
            // (packet[2]&0xff) will convert byte to int, 0xff is integer
            steps = (short)((packet[2]&0xff)<<8 | (packet[3]&0xff));
        }

        Log.i("test", "int value = " + steps);
        return steps;
    }

    /**
     * Shares command 0x0f with buildLostModePacket, and byte 1 tells them apart: 0x00 here, and
     * 0x01 there followed by the type.
     */
    public static byte[] buildSyncRequestPacket()
    {
        byte[] packet = new byte[20];

        packet[0] = 0x0f;
        packet[1] = 0x00;

        return packet;
    }

    /**
     * Packs alarms 1 to 3 of the current profile as hour, minute and weekday-flag triples in bytes
     * 1-3, 4-6 and 7-9. A missing alarm sends three zeros, and an alarm with a non-zero state
     * still sends its hour and minute.
     */
    public static byte[] buildAlarmsPacket(Context context)
    {
        int iProfileId = MainActivity.getProfileId(context);
        int[] iAlarmNo = {1, 2, 3};
        int arrayLength = iAlarmNo.length;
        int hour = 0;
        int minute = 0;
        int flag = 0;
        int[][] arrayData = new int[arrayLength][3];

        for (int i=0; i<arrayLength; i++) {
            Alarm alarm = RecordDao.loadAlarm(context, iProfileId, iAlarmNo[i]);
            if (alarm != null) {
                hour = alarm.getHour();
                minute = alarm.getMinute();

                int state = alarm.getState();
                // only state 0 sends the weekday flag
                if (state == 0) {
                    flag = toFlagValue(alarm);
                } else {
                    flag = 0;
                }
            } else {
                hour = 0;
                minute = 0;
                flag = 0;
            }

            arrayData[i][0] = hour;
            arrayData[i][1] = minute;
            arrayData[i][2] = flag;
        }

        byte[] packet = new byte[20];

        packet[0] = 0x03;
        packet[1] = (byte)arrayData[0][0];
        packet[2] = (byte)arrayData[0][1];
        packet[3] = (byte)arrayData[0][2];
        packet[4] = (byte)arrayData[1][0];
        packet[5] = (byte)arrayData[1][1];
        packet[6] = (byte)arrayData[1][2];
        packet[7] = (byte)arrayData[2][0];
        packet[8] = (byte)arrayData[2][1];
        packet[9] = (byte)arrayData[2][2];

        return packet;
    }

    /**
     * Builds text from bytes 1 to 19, skipping zero bytes wherever they are instead of stopping at
     * the first. Each byte becomes one char on its own, so multi-byte text is not decoded, and a
     * negative byte sign-extends to a char from 0xFF80 up.
     */
    public static String parseString(byte[] packet)
    {
        String value = "";

        for (int i=1; i<20; i++)
        {
            if (packet[i] != 0)
            {
                value += (char)packet[i];
            }
        }
        Log.i("test", "str = " + value);

        return value;
    }

    public static byte[] buildVersionRequestPacket()
    {
        byte[] packet = new byte[20];

        packet[0] = 0x70;

        return packet;
    }

    /**
     * Looks the profile up by the name saved under "KEY_PROFILE_NAME". Without a profile the
     * packet carries gender 1, height 175 and weight 70, and a stored height or weight of 0 falls
     * back to those same defaults.
     */
    public static byte[] buildProfilePacket(Context context)
    {
        // get user profile
        String userName = context.getSharedPreferences("KEY_WRISTBAND", Context.MODE_PRIVATE).getString("KEY_PROFILE_NAME", "NAME");
        UserProfile profile = RecordDao.loadProfile(context, userName);
        int gender = 1;
        double height = 175;
        double weight = 70;
        if (profile != null) {
            gender = profile.getGender();
            height = profile.getHeight();
            weight = profile.getWeight();
            if (height == 0) {
                height = 175;
            }
            if (weight == 0) {
                weight = 70;
            }
        }

        byte[] packet = new byte[20];

        packet[0] = 0x0c;
        // Casting a double to byte truncates and then keeps the low 8 bits, so a height of 175.9
        // is sent as 175 (0xAF).
        packet[1] = (byte)height;
        packet[2] = (byte)weight;
        packet[3] = (byte)gender;

        return packet;
    }

    /**
     * Formats bytes 2 to 5 as eight uppercase hex digits, two per byte, so 0x0A 0xFF 0x00 0x3C
     * gives "0AFF003C". It still reads 20 bytes, although only those four are used.
     */
    public static String toHexAddress(byte[] packet)
    {
        int[] arr = new int[20];
        // convert byte to unsigned integer
        for (int i=0; i<20; i++) {
            if (packet[i] >= 0) {
                arr[i] = packet[i];
            } else {
                arr[i] = 256 + packet[i];
            }
        }

        StringBuffer mStrAddress = new StringBuffer("");

        for (int i=2; i<6; i++) {
            String hexStr = Integer.toHexString(arr[i]);
            if (hexStr.length() == 1) {
                hexStr = "0" + hexStr;
            }
            mStrAddress.append(hexStr);
        }

        // Locale.ENGLISH keeps the uppercasing independent of the device locale.
        return mStrAddress.toString().toUpperCase(Locale.ENGLISH);
    }

}
