/*
 * Declares an empty final class in this package with no members.
 */
package com.velraro;

public final class AppsFlyerBridge$$ExternalSyntheticBackport0 {
}
