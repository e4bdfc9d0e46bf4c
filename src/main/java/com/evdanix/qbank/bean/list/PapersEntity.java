package com.evdanix.qbank.bean.list;

import java.util.List;

/** A page of a region's papers (Gson): real papers of past years or the bets; null papers is a failed load. */
public class PapersEntity {

    public List<Papers> papers;

    /** A paper with the user's progress: status 100 handed in, -1 not started or left midway (userPaperId). */
    public static class Papers {
        public long id;
        public String name;
        public String cityName;
        public int titleCount;
        public int doneCount;
        public int status = -1;
        public String userPaperId;
    }
}
