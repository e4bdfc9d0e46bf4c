package com.evdanix.nps_sdk.bean;

/**
 * EventBus event from OneShotAlarm: the time has come to ask for the survey.
 */
public class NpsAdvertisement {

    private final boolean show;

    public NpsAdvertisement(boolean show) {
        this.show = show;
    }
}
