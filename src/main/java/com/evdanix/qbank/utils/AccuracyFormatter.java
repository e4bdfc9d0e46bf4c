package com.evdanix.qbank.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An accuracy in percent as the pages show it, before their "%": rounded to one decimal, without
 * a trailing ".0" (75.0 gives "75", 66.666 gives "66.7"); none gives "0".
 */
public class AccuracyFormatter {

    public static String format(Number accuracy) {
        if (accuracy == null) {
            return "0";
        }
        BigDecimal value = BigDecimal.valueOf(accuracy.doubleValue()).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }
}
