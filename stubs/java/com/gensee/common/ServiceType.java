/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the kind of Gensee service a
 * site serves. No device, renderer or server is rebuilt.
 */
package com.gensee.common;

public enum ServiceType {
    ST_CASTLINE, ST_MEETING, ST_TRAINING
}
