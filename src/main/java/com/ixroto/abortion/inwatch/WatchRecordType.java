/*
 * Integer codes saved in a record's type field to tell its kind of alarm.
 */
package com.ixroto.abortion.inwatch;

/**
 * The kinds of stored watch alarm records (WatchRecordBean.type). Falls and low battery are both
 * stored as ALARM.
 */
public class WatchRecordType {
    public static final int SOS = 1;
    public static final int FENCE = 2;
    public static final int ALARM = 3;
}
