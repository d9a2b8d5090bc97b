// Stand-in for Android-PickerView's PickerOptions (not served by Maven Central): what the builders set for a picker.
package com.bigkoo.pickerview.configure;

import java.util.Calendar;

public class PickerOptions {
    public String titleText = "", cancelText = "取消", submitText = "确定";
    public int titleSize = 18, contentTextSize = 18;
    public int titleBgColor = 0xFFF5F5F5, bgColor = 0xFFFFFFFF, titleColor = 0xFF000000;
    public int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF;
    public boolean outSideCancelable = true, cyclic, dialog;
    public int option1;
    public boolean[] type = {true, true, true, false, false, false}; // year, month, day, hour, minute, second
    public Calendar date, startDate, endDate;
    public String[] labels = {"", "", "", "", "", ""};
}
