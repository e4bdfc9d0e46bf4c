package com.example.duia.olqbank.bean;

/**
 * One row of an accounting-entry answer (the entry pages keep theirs as UserPaperAnswerItem).
 */
public class FenLuItem {
}
