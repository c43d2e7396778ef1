package settings;

import java.io.InputStream;
import java.util.Properties;

/** The app's built-in settings, read from settings.properties, which ships with the app's code. */
public final class Settings {
    private static Properties values;

    private Settings() {}

    public static synchronized String get(String key) {
        if (values == null) {
            values = new Properties();
            try (InputStream in = Settings.class.getResourceAsStream("/settings.properties")) {
                values.load(in);
            } catch (Exception ignored) {
                // no settings file: every key reads as empty
            }
        }
        return values.getProperty(key, "");
    }
}
