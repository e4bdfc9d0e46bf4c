package com.evdanix.qbank.bean.points;

import java.util.ArrayList;

/**
 * An exam point (Gson, from the server): in the exam-point practice list with the user's progress
 * and last practice of it, and in the wrong-question and collection sets with how many of the
 * user's questions it holds. Its sub-points come on request (hasChildren); expanded and selected
 * are the list's own state (a row opened, a row chosen for export).
 */
public class TestingPointsEntity {

    public long id;
    public long parentId;
    public String name;
    public boolean hasChildren;
    /** Questions of the point, and how many of them the user has done (practice list). */
    public int titleCount;
    public int doneCount;
    /** Status of the user's last practice of it (100 handed in, -1 none or left midway) and its answer sheet. */
    public int lastDoStatus = -1;
    public String lastDoUserPaperId;
    /** How many of the set's questions it holds (wrong-question and collection sets). */
    public int count;
    public ArrayList<TestingPointsEntity> children;
    public boolean expanded;
    public boolean selected;
}
