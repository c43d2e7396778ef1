/*
 * Represents a Wi-Fi speed test failure as one of the integer codes below plus an optional
 * exception text, and turns that code into a message for display.
 */
package com.bradania.android.sdk.Public;

@SuppressWarnings("unused")
public class WifiSpeedTestError {

    @Deprecated
    public static final int DEVICE_NOT_SUPPORTED = 0;
    public static final int EMPTY_RESULT = 1;
    public static final int NO_CONNECTION = 2;
    public static final int EXCEPTION = 3;
    public static final int USER_STOPPED_TEST = 4;
    public static final int UNSTABLE_WIFI = 5;
    public static final int SLOW_WIFI = 6;
    public static final int CONGESTED_WIFI = 7;

    private int errorID;
    private String exceptionMessage;

    public WifiSpeedTestError(int errID) {
        errorID = errID;
    }

    /**
     * The message is stored for any code but is read only when the code is EXCEPTION.
     */
    public WifiSpeedTestError(int errID, String message) {
        exceptionMessage = message;
        errorID = errID;
    }

    /**
     * EXCEPTION has no case here, so like any unlisted code it maps to "Unknown error".
     */
    public static String getMessage(int errorID) {
        switch (errorID) {
            case EMPTY_RESULT:
                return "Test finished with empty result";
            case DEVICE_NOT_SUPPORTED:
                return "Your device does not support Wi-Fi test";
            case NO_CONNECTION:
                return "No connection";
            case USER_STOPPED_TEST:
                return "User stopped test";
            case UNSTABLE_WIFI:
                return "Your wi-fi is unstable at the moment";
            case SLOW_WIFI:
                return "Your wi-fi is slow at the moment";
            case CONGESTED_WIFI:
                return "Measured wi-fi throughput indicates that there is some wi-fi congestion on the network";
            default:
                return "Unknown error";
        }
    }

    public int getErrorID() {
        return errorID;
    }

    /**
     * Returns the stored text only for EXCEPTION with a non-empty message; an EXCEPTION with a
     * null or empty message falls through to "Unknown error".
     */
    public String getMessage() {
        if (errorID == EXCEPTION && exceptionMessage != null && !exceptionMessage.isEmpty()) {

            return exceptionMessage;
        }

        return getMessage(errorID);
    }

}
