package com.evdanix_utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionUtil {

    /**
     * The throwable's stack trace, causes included, as text.
     */
    public static StringBuffer getExceptionInfoByThrowable(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.getBuffer();
    }
}
