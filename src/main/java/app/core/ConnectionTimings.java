package app.core;

import com.evdedex.infra.log.FlowTags;

/** Start and end times (ms) of the connection steps, for the timing reports. */
public final class ConnectionTimings {
    public static long csdsStart;
    public static long lptagStartTime;
    public static long configStart;
    public static long configEnd;
    public static long collectStart;
    public static long collectEnd;
    public static long concurrentStart;
    public static long concurrentEnd;
    public static long closeStart;
    public static long closeEnd;
    public static long startTime;
    public static long endTime;

    private ConnectionTimings() {
    }

    /** Reports the CSDS step's time, then forgets its start. */
    public static void reset() {
        if (csdsStart != 0) {
            Logger4.report("AmsConnectionAnalytics", FlowTags.LOGIN,
                    "CsdsTask: task time = " + (System.currentTimeMillis() - csdsStart) + " millis");
        }
        csdsStart = 0;
    }

    /** Reports the LPTag step's time. */
    public static void report() {
        Logger4.report("AmsConnectionAnalytics", FlowTags.LOGIN,
                "LptagTask: task time = " + (System.currentTimeMillis() - lptagStartTime) + " millis");
    }
}
