package app.ads.config;

import java.util.concurrent.TimeUnit;

/**
 * How long after the app's install app-open ads wait before the first one shows. DEFAULT waits
 * no time.
 */
public class AppOpenSettings {
    public static final AppOpenSettings DEFAULT = new AppOpenSettings(0, TimeUnit.DAYS);

    public final long count;
    public final TimeUnit unit;

    public AppOpenSettings(long count, TimeUnit unit) {
        this.count = count;
        this.unit = unit;
    }

    public long getTime() {
        return unit.toMillis(count);
    }
}
