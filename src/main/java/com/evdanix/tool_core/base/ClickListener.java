package com.evdanix.tool_core.base;

/**
 * An OnViewClickListener to extend in place: the subclass writes only onClick.
 */
public abstract class ClickListener implements OnViewClickListener {
}
