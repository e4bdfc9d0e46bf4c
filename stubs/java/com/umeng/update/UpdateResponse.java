/*
 * Stand-in for Umeng's discontinued update SDK (an update service, not rebuilt): an update check's answer.
 */
package com.umeng.update;

public class UpdateResponse {
}
