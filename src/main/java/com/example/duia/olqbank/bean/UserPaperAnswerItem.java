/*
 * Holds one line of an answer; the thirteen-argument constructor fills every field, including id.
 * Setters let the row id, the owning answer, the direction, the account fields, the money, the
 * fill-in text and sync change afterwards.
 */
package com.example.duia.olqbank.bean;

/**
 * One line of an answer to a fill-in question (answer) or an accounting entry (direction
 * "借"/"贷", subject_name, subject_info, money), in title_order, belonging to the answer
 * answer_id of the user paper user_paper_id.
 */
public class UserPaperAnswerItem {

    private int id;
    /**
     * Names the UserPaperAnswer row this line belongs to; it has a setter but no getter.
     */
    private int answer_id;
    private int title_order;
    private String direction;
    private String subject_name;
    private String subject_info;
    private double money;
    private String answer;
    /**
     * score, create_time, update_time and user_paper_id have no getters or setters, so they come
     * only from the full constructor.
     */
    private double score;
    private int sync;
    private String create_time;
    private String update_time;
    private int user_paper_id;

    public UserPaperAnswerItem() {
    }

    /**
     * Every field is a parameter in field order, so id must be given too; passing 0 leaves id as
     * the no-argument constructor would.
     */
    public UserPaperAnswerItem(int id, int answer_id, int title_order, String direction, String subject_name,
                               String subject_info, double money, String answer, double score, int sync,
                               String create_time, String update_time, int user_paper_id) {
        this.id = id;
        this.answer_id = answer_id;
        this.title_order = title_order;
        this.direction = direction;
        this.subject_name = subject_name;
        this.subject_info = subject_info;
        this.money = money;
        this.answer = answer;
        this.score = score;
        this.sync = sync;
        this.create_time = create_time;
        this.update_time = update_time;
        this.user_paper_id = user_paper_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAnswer_id(int answer_id) {
        this.answer_id = answer_id;
    }

    /**
     * title_order has no setter, so a line's place among its siblings is fixed when it is built.
     */
    public int getTitle_order() {
        return title_order;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * The accounting fields (direction, subject_name, subject_info, money) and the fill-in field
     * answer each have setters, so a line can be rewritten in place instead of being rebuilt.
     */
    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_info() {
        return subject_info;
    }

    public void setSubject_info(String subject_info) {
        this.subject_info = subject_info;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
