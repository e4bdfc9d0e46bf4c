package com.evdanix.qbank.bean.event;

/**
 * Posted (EventBus) when the user's membership may have changed: the home restyles for a member.
 */
public class RefreshVipEvent {
}
