/*
 * Selects the wheel row whose text equals a given value by looking it up in the array that backs
 * the wheel; any null argument does nothing.
 */
package com.selmemex.paick.util;

import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.WheelView;

// 选择器工具
public class WheelPicker
{

    //------------
    // WheelView
    //------------
    public static void selectWheelItem(String strValue, String[] data, WheelView wheel)
    {
        // part 1. check parameters
        if (strValue == null || data == null || wheel == null) {
            return;
        }

        // part 2. start to select
        // 从data这个String数组里查找data[i] == strValue那一项
        List list = Arrays.asList(data);
        // indexOf compares with equals, so matching is exact and case-sensitive, and with
        // duplicate entries the first match wins.
        int index = list.indexOf(strValue);
        System.out.println("value:" + strValue + ", index:" + index);
        if (index != -1) {
            wheel.setCurrentItem(index);
        } else {    // 如果值不在data里，就选第一项
            wheel.setCurrentItem(0);
        }
    }
}
