package com.evdanix.qbank.utils;

import java.math.BigDecimal;

/** A score or a rate as shown: at most one decimal, none when whole (3.0 as "3", 2.25 as "2.3"). */
public class ScoreFormatter {

    public static String format(double value) {
        return BigDecimal.valueOf(value).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }
}
