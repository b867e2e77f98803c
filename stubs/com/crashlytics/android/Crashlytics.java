// Stand-in for Crashlytics crash reporting (no reporting service here): the kit the app hands to
// Fabric.
package com.crashlytics.android;

public class Crashlytics {
}
