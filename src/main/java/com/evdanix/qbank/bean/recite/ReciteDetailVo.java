package com.evdanix.qbank.bean.recite;

/**
 * A recitation entry (Gson) of an exam point: its text with blanks (entryInfo) and the words that
 * fill them ("word|word", filInfo), whether the user collected it and marked it remembered (1 or
 * 0); isBtnState is the page's own state (the blanks shown empty, to check oneself).
 */
public class ReciteDetailVo {

    public long entryId;
    public long examPointId;
    public String entryInfo;
    public String filInfo;
    public int whetherCollect;
    public int whetherRember;
    public boolean isBtnState;
}
