// Stand-in for a locale compat helper, which no registry here serves: it hands on to the platform.
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public final class ConfigurationLocales {
    private ConfigurationLocales() {
    }

    public static LocaleList getLocales(Configuration config) {
        return config.getLocales();
    }
}
