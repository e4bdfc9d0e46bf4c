package com.evdanix.living_sdk.living.View;

/** What AutoClickListener clicks. */
public interface AutoClick {
    void btnAutoClick();
}
