/*
 * Stand-in for the Samsung Health data SDK: why a connection to the store failed.
 */
package com.samsung.android.sdk.healthdata;

public class HealthConnectionErrorResult {
}
