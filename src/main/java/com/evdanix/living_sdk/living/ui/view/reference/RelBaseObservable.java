package com.evdanix.living_sdk.living.ui.view.reference;

/** Shows the room's coupon (type 0) and material (type 1) pop-ups, one at a time. */
public interface RelBaseObservable {
    void push(int type);

    void register(RelCommonObserver observer, int type);
}
