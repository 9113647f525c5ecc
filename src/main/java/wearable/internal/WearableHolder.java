/*
 * Empty final class with no fields or methods, so it holds no state.
 */
package wearable.internal;

public final class WearableHolder {
}
