/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the live rooms of this
 * process, by number: whether the class is on, the page shown and who is in; the members' chat
 * and the organiser's notices go to every member.
 */
package com.gensee.player;

import com.gensee.entity.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoom {
    private static final Map<String, LiveRoom> rooms = new HashMap<>();
    private final List<Player> members = new ArrayList<>();
    private boolean started = true;
    private String page = "";
    private long nextUserId = 1000;

    public static synchronized LiveRoom get(String number) {
        LiveRoom room = rooms.get(number);
        if (room == null) {
            room = new LiveRoom();
            rooms.put(number, room);
        }
        return room;
    }

    /** Closes every room (a new day of classes). */
    public static synchronized void clear() {
        rooms.clear();
    }

    public boolean isStarted() { return started; }
    public void setStarted(boolean started) { this.started = started; }
    public String getPage() { return page; }
    public void setPage(String page) { this.page = page; }
    public int size() { return members.size(); }

    UserInfo enter(String nickName, Player player) {
        members.add(player);
        return new UserInfo(++nextUserId, nickName);
    }

    void leave(Player player) {
        members.remove(player);
    }

    /** A chat message of a member to every member. */
    public void publicChat(UserInfo from, String text) {
        for (Player member : new ArrayList<>(members)) {
            member.deliverChat(from, text);
        }
    }

    /** A notice of the room's organiser to every member. */
    public void broadcast(String text) {
        for (Player member : new ArrayList<>(members)) {
            member.deliverBroadcast(text);
        }
    }
}
