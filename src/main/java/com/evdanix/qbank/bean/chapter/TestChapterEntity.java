package com.evdanix.qbank.bean.chapter;

import java.util.List;

/**
 * A chapter of chapter practice (Gson, from the server) with the user's progress: a first-level
 * chapter, whose sections (paperList) come when it is opened, or a section, which is practised as
 * one paper (status of the user's last practice: 100 handed in, -1 none or left midway; its
 * answer sheet userPaperId).
 */
public class TestChapterEntity {

    public long id;
    public String name;
    public int titleCount;
    public int doneCount;
    public int status = -1;
    public String userPaperId;
    public List<TestChapterEntity> paperList;
}
