/*
 * Picks a random digit from 1 to 9 and returns the matching numeral character from a fixed table.
 * The chosen digit is left in the shared static lastDigit for the caller to read afterwards.
 */
package com.belrotec.android.yosemite.utils;

public class ChineseNumeralUtils {
    /**
     * Written by each getRandomChineseNumeral call before it returns, and 0 until the first call.
     */
    public static int lastDigit = 0;

    private static int randomDigit() {
        // Math.random() lies in [0, 1), so the product lies in [1, 10) and the cast truncates to
        // 1–9; e.g. 0.95 gives 9.55, then 9.
        return (int)(Math.random() * 9 + 1);
    }

    public static String getRandomChineseNumeral() {
        String chineseNumeral;

        switch (randomDigit()) {
            case 1:
                lastDigit = 1;
                chineseNumeral = "壹";
                break;
            case 2:
                lastDigit = 2;
                chineseNumeral = "贰";
                break;
            case 3:
                lastDigit = 3;
                chineseNumeral = "叁";
                break;
            case 4:
                lastDigit = 4;
                chineseNumeral = "肆";
                break;
            case 5:
                lastDigit = 5;
                chineseNumeral = "伍";
                break;
            case 6:
                lastDigit = 6;
                chineseNumeral = "陆";
                break;
            case 7:
                lastDigit = 7;
                chineseNumeral = "柒";
                break;
            case 8:
                lastDigit = 8;
                chineseNumeral = "捌";
                break;
            case 9:
                lastDigit = 9;
                chineseNumeral = "玖";
                break;
            default:
                chineseNumeral = "";
        }

        return chineseNumeral;
    }
}
