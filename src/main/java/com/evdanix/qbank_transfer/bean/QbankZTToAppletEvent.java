package com.evdanix.qbank_transfer.bean;

/**
 * Posted (EventBus) when the real papers open in the app's mini program instead of the module.
 */
public class QbankZTToAppletEvent {
}
