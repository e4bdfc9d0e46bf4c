package com.evdanix.qbank.bean.answer;

import java.util.ArrayList;
import java.util.List;

/**
 * A paper as the user answers it (Gson): the server's answer sheet (userPaperId) of a paper, its
 * sections with their questions and the user's answers, the seconds used and allowed (0: no
 * limit), the question the user was on when leaving it, and its status (-1 new, 2 saved midway,
 * 100 handed in). Handing in and saving answer the same form, with no sections.
 */
public class PaperEntity {

    public String userPaperId;
    public String name;
    public int status = -1;
    public long useTime;
    public long limitTime;
    public long lastDoTitleId;
    public int totalCount;
    public List<TitleTypeEntity> titleTypes = new ArrayList<>();
    /** The questions of the paper that the user has collected. */
    public List<Long> collectIds = new ArrayList<>();

    public String getName() {
        return name;
    }
}
