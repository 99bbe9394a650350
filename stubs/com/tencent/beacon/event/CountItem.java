/*
 * Stand-in for the Beacon analytics SDK's merged-event counter (see UserAction). The app only
 * passes it through, so it has no members.
 */
package com.tencent.beacon.event;

public class CountItem {
}
