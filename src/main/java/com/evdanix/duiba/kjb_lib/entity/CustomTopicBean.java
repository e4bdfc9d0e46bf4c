/*
 * A serializable wrapper around a list of Topic objects; the list stays null until it is set.
 */
package com.evdanix.duiba.kjb_lib.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The topics of a custom banner.
 */
public class CustomTopicBean implements Serializable {

    private List<Topic> topics;

    public List<Topic> getTopics() {
        return topics;
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
    }
}
