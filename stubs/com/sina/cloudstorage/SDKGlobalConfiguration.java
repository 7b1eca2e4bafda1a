// Stand-in for the cloud-storage SDK, which no package registry serves (see README).
package com.sina.cloudstorage;

public class SDKGlobalConfiguration {
    private static volatile int globalTimeOffset = 0;

    /** Seconds added to the clock for requests; this stand-in signs no requests and only keeps it. */
    public static void setGlobalTimeOffset(int timeOffset) {
        globalTimeOffset = timeOffset;
    }
}
