package com.evdanix.qbank.bean;

/** Told on EventBus when an export of wrong questions starts (true) or ends (false). */
public class ChangeExportPdfStateEvent {

    private final boolean state;

    public ChangeExportPdfStateEvent(boolean state) {
        this.state = state;
    }

    public boolean isState() {
        return state;
    }
}
