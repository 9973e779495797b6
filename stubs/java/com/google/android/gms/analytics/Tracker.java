// Stand-in for Google Analytics' Tracker (not available): the app only declares a field of it.
package com.google.android.gms.analytics;

public class Tracker {
}
