/*
 * A hook given each message and its level; returning true means the message was handled and is not
 * written to logcat.
 */
package logging;

public interface LogInterceptor {
    boolean intercept(int level, String message);
}
