package com.example.duia.olqbank.bean;

import com.lidroid.xutils.db.annotation.Table;

/**
 * One right answer of a fill-in question (answer), or one line of an accounting entry: debit or
 * credit (loan_type, "借"/"贷"), the account (item_name) and the amount (price).
 */
@Table(name = "ti_title_item")
public class Title_item {

    private int id;
    private int title_id;
    private String answer;
    private String loan_type;
    private String item_name;
    private double price;

    public String getAnswer() {
        return answer;
    }

    public String getLoan_type() {
        return loan_type;
    }

    public String getItem_name() {
        return item_name;
    }

    public double getPrice() {
        return price;
    }
}
