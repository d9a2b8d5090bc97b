/*
 * Formats numbers for display: floats get decimal places chosen by magnitude, gram weights switch
 * to kilograms from 1000, and ratios are shown as percentages. Several methods round through a
 * two-decimal string before converting. String.format calls without a Locale and all DecimalFormat
 * and NumberFormat instances use the device's default locale.
 */
package com.solvario.pfeed.utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtils {

    /* 根据数值大小选择小数位数格式化数字，去除末尾多余的0 */
    public static String formatTrimmedFloat(float value) {
        String formattedValue;
        // Examples: 12.50 becomes 12.5 and 3.00 becomes 3; 250.0 becomes 250; 1234.7 becomes 1234
        // because the int cast truncates. Negative values always take this first branch.
        if (value < 100){
            // 两位小数，去除小数点后多余的0
            formattedValue = String.format("%.2f", value).replaceAll("\\.?0*$", "");
        } else if (value < 1000) {
            // 一位小数，去除小数点后多余的0
            formattedValue = String.format("%.1f", value).replaceAll("\\.?0*$", "");
        } else {
            // 整数
            formattedValue = "" + (int)value;
        }
        return formattedValue;
    }

    /* 保留两位小数格式化数字 */
    public static String formatTwoDecimals(float value){
        return String.format("%.2f", value);
    }


    /* 按数值大小选择保留的小数位数格式化数字 */
    public static String formatSmartDecimal(float number) {
        String result;
        // Examples: 1234.5 gives 1235, 3.456 gives 3.46, 0.5 gives 0.5 and 0.00123 gives 0.00123.
        // Values below 0.0001, including every negative value, reach the last branch, which
        // formats the constant 0.
        if (number == 0) {
            result = "0"; // 0 保持整数形式
        } else if (number >= 100) {
            result = String.format("%.0f", number); // ≥100 显示整数
        } else if (number >= 1) {
            result = new DecimalFormat("#.##").format(number); // 1~99.99 最多两位小数
        } else if (number >= 0.01) {
            // 0.01~0.99 最多四位小数
            DecimalFormat df = new DecimalFormat("#.####");
            result = df.format(number);
        } else if (number >= 0.0001) {
            // 0.0001~0.009 最多六位小数
            DecimalFormat df = new DecimalFormat("#.######");
            result = df.format(number);
        } else {
            // 更小的值显示为0
            DecimalFormat df = new DecimalFormat("#.########");
            result = df.format(0);
        }
        return result;
    }

    /* 保留两位小数转换成int */
    public static int toIntTwoDecimals(float value){
        // Rounding to two decimals first means 2.999 becomes 3.00 and then 3, while 2.994 becomes
        // 2.99 and then 2.
        // Formatted with a dot in every locale, as Float.parseFloat reads it.
        String valueString = String.format(Locale.US, "%.2f", value);
        float valueFloat = Float.parseFloat(valueString);
        int res = (int) valueFloat;
        return res;
    }

    /* 根据克数格式化克数 */
    public static String formatGrams(int originWeight){
        String weightStr = "";
        // Fewer decimals are kept as the kilogram value grows: 850 gives 850 g, 1250 gives 1.25
        // kg, 12340 gives 12.34 kg and 123456 gives 123.5 kg. Negative weights stay in grams.
        if (originWeight < 1000){
            weightStr = "" + originWeight + " g";
        } else if (originWeight < 10000) {
            weightStr = new DecimalFormat("#.###").format(originWeight / 1000.0f);
            weightStr += " kg";
        } else if (originWeight < 100000) {
            weightStr = new DecimalFormat("#.##").format(originWeight / 1000.0f);
            weightStr += " kg";
        } else {
            weightStr = new DecimalFormat("#.#").format(originWeight / 1000.0f);
            weightStr += " kg";
        }
        return weightStr;
    }

    /**
     * Uses the same thresholds and decimal patterns as formatGrams, with Chinese unit names.
     */
    public static String formatGramsChinese(int originWeight){
        String weightStr = "";
        if (originWeight < 1000){
            weightStr = "" + originWeight + " 克";
        } else if (originWeight < 10000) {
            weightStr = new DecimalFormat("#.###").format(originWeight / 1000.0f);
            weightStr += " 千克";
        } else if (originWeight < 100000) {
            weightStr = new DecimalFormat("#.##").format(originWeight / 1000.0f);
            weightStr += " 千克";
        } else {
            weightStr = new DecimalFormat("#.#").format(originWeight / 1000.0f);
            weightStr += " 千克";
        }
        return weightStr;
    }

    /**
     * Returns the same number as formatGrams without a unit, so callers must know whether it is
     * grams (below 1000) or kilograms.
     */
    public static String formatWeightNumber(int originWeight){
        if (originWeight < 1000){
            return "" + originWeight;
        } else if (originWeight < 10000) {
            return new DecimalFormat("#.###").format(originWeight / 1000.0f);
        } else if (originWeight < 100000) {
            return new DecimalFormat("#.##").format(originWeight / 1000.0f);
        } else {
            return new DecimalFormat("#.#").format(originWeight / 1000.0f);
        }
    }

    /* 将比例格式化为百分数（不含%），保留两位小数后省略多余的0，如0.5 -> 50 */
    public static String formatPercentNumber(float percentage) {
        // The two-decimal string uses Locale.US so Float.parseFloat accepts it. NumberFormat then
        // drops trailing zeros and adds default-locale grouping, so 0.5 gives 50, 0.1234 gives
        // 12.34 and 12.5 gives 1,250 in a US locale.
        float formattedValue = Float.parseFloat(String.format(Locale.US, "%.2f", percentage * 100));
        return NumberFormat.getInstance().format(formattedValue);
    }

    /* 格式化百分比 */
    public static String formatPercentWithSign(float percentage) {
        // Same rounding as formatPercentNumber, with a percent sign appended.
        float formattedValue = Float.parseFloat(String.format(Locale.US, "%.2f", percentage * 100));
        return NumberFormat.getInstance().format(formattedValue) + "%";
    }
}
