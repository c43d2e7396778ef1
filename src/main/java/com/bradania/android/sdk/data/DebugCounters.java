/*
 * Holds nine long counters in three families (db log, sent log, db clear log), each split into the
 * same three parts named PM, C and S. Callers read and write them through plain getters and
 * setters. They also read them back as compact summary strings or as one full dump from toString.
 * The fields start at zero and are package-private, so code in the same package can also change
 * them directly without the setters.
 */
package com.bradania.android.sdk.data;

public class DebugCounters {

    long dbLogPM;
    long dbLogC;
    long dbLogS;

    long sentLogPM;
    long sentLogC;
    long sentLogS;

    long dbClearLogPM;
    long dbClearLogC;
    long dbClearLogS;

    public long getDbLogPM() {
        return dbLogPM;
    }

    public void setDbLogPM(long dbLogPM) {
        this.dbLogPM = dbLogPM;
    }

    public long getDbLogC() {
        return dbLogC;
    }

    public void setDbLogC(long dbLogC) {
        this.dbLogC = dbLogC;
    }

    public long getDbLogS() {
        return dbLogS;
    }

    public void setDbLogS(long dbLogS) {
        this.dbLogS = dbLogS;
    }

    public long getSentLogPM() {
        return sentLogPM;
    }

    public void setSentLogPM(long sentLogPM) {
        this.sentLogPM = sentLogPM;
    }

    public long getSentLogC() {
        return sentLogC;
    }

    public void setSentLogC(long sentLogC) {
        this.sentLogC = sentLogC;
    }

    public long getSentLogS() {
        return sentLogS;
    }

    public void setSentLogS(long sentLogS) {
        this.sentLogS = sentLogS;
    }

    public long getDbClearLogPM() {
        return dbClearLogPM;
    }

    public void setDbClearLogPM(long dbClearLogPM) {
        this.dbClearLogPM = dbClearLogPM;
    }

    public long getDbClearLogC() {
        return dbClearLogC;
    }

    public void setDbClearLogC(long dbClearLogC) {
        this.dbClearLogC = dbClearLogC;
    }

    public long getDbClearLogS() {
        return dbClearLogS;
    }

    public void setDbClearLogS(long dbClearLogS) {
        this.dbClearLogS = dbClearLogS;
    }

    /**
     * Joins the sent-log counters in the order S, C, PM, the reverse of the field order. For
     * example, sentLogS=3, sentLogC=2 and sentLogPM=1 give "3-2-1". The other two summaries use
     * the same order, so a reader of these strings must not assume field order.
     */
    public String getSentLogSummary() {
        return sentLogS + "-" + sentLogC + "-" + sentLogPM;
    }

    public String getDbLogSummary() {
        return dbLogS + "-" + dbLogC + "-" + dbLogPM;
    }

    public String getDbClearLogSummary() {
        return dbClearLogS + "-" + dbClearLogC + "-" + dbClearLogPM;
    }

    @Override
    public String toString() {
        return "DebugCounters{" +
                "dbLogPM=" + dbLogPM +
                ", dbLogC=" + dbLogC +
                ", dbLogS=" + dbLogS +
                ", sentLogPM=" + sentLogPM +
                ", sentLogC=" + sentLogC +
                ", sentLogS=" + sentLogS +
                ", dbClearLogPM=" + dbClearLogPM +
                ", dbClearLogC=" + dbClearLogC +
                ", dbClearLogS=" + dbClearLogS +
                '}';
    }

    /**
     * Has one constant for each counter field, grouped in the same three families as the fields
     * above.
     */
    public enum CounterType {
        DB_CLEAR_LOG_PM,
        DB_CLEAR_LOG_C,
        DB_CLEAR_LOG_S,

        DB_LOG_PM,
        DB_LOG_C,
        DB_LOG_S,

        SENT_LOG_PM,
        SENT_LOG_C,
        SENT_LOG_S
    }
}
