/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: a data centre the player may
 * connect through.
 */
package com.gensee.entity;

public class PingEntity {
    private final String name;

    public PingEntity(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
