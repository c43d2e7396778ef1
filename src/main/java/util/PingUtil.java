/*
 * Measures a host's round-trip time by running the system ping once and parsing its output,
 * returning the caller's failValue on any failure, timeout or unparsable result.
 */
package util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingUtil {
    /**
     * Matches both "time=12.6 ms" and "time<1 ms", capturing the number.
     */
    private static final Pattern TIME = Pattern.compile("time[=<]\\s*([0-9.]+)\\s*ms");

    public static int ping(String host, int failValue) {
        Process process = null;
        try {
            // The ping program resolves names itself: hand it the address this process resolved.
            String address = InetAddress.getByName(host).getHostAddress();
            process = new ProcessBuilder("ping", "-c", "1", "-W", "1", address).redirectErrorStream(true).start();
            Integer time = null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    Matcher m = TIME.matcher(line);
                    // Only the first match is kept, but reading continues to the end of output;
                    // e.g. 12.6 rounds to 13.
                    if (time == null && m.find()) {
                        time = Math.round(Float.parseFloat(m.group(1)));
                    }
                }
            }
            // The wait starts after output ends; a process still running 5 seconds later counts as
            // failure.
            if (!process.waitFor(5, TimeUnit.SECONDS)) {
                return failValue;
            }
            return time != null ? time : failValue;
        } catch (Exception e) {
            return failValue;
        } finally {
            // destroy runs on every path, including early returns and exceptions.
            if (process != null) {
                process.destroy();
            }
        }
    }
}
