package com.evdanix.qbank.bean;

/** The soft keyboard went up (state true) or down (EventBus event of the answer screen). */
public class KeyBoardStateEvent {

    private final boolean state;

    public KeyBoardStateEvent(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }
}
