package com.evdanix.living_sdk.living.ui.living.chain;

/** What the steps of the room's start found. */
public class PlayerResponse {
}
