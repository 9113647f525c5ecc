/*
 * Implements WearableClientApi with no members of its own, adding no state or behaviour.
 */
package wearable.internal;

import wearable.WearableClientApi;

public final class EmptyWearableCallback implements WearableClientApi {
}
