package com.evdanix.living_sdk.living.ui.living.chain;

/** What a step of the room's start gets to work on. */
public class PlayerRequest {
}
