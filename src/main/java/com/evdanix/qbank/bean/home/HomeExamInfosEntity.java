package com.evdanix.qbank.bean.home;

/**
 * A coming exam of a subject in a city (home/examInfos). type 1: only its month is known, ext is
 * that month ("03", isNextYear when it falls in the next year); else ext is the days left, three
 * digits ("045", "000" on its day), "-1" when its date is not known yet and "-2" once it is past.
 */
public class HomeExamInfosEntity {

    public String cityName;
    public int type;
    public boolean isNextYear;
    public String ext;
}
