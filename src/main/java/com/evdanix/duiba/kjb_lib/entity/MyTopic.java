package com.evdanix.duiba.kjb_lib.entity;

import com.lidroid.xutils.db.annotation.Table;

/**
 * One of the user's own topics, kept as the favourites are (MyCollect's columns) in a table of its
 * own; replyType 1 marks replies not yet seen.
 */
@Table(name = "MyTopic")
public class MyTopic extends MyCollect {
}
