// Stand-in for a locale compat list wrapper, which no registry here serves.
package unnamed;

import java.util.Locale;

public final class LocaleListWrapper {
    public final LocaleListSource impl;

    public LocaleListWrapper(LocaleListSource impl) {
        this.impl = impl;
    }

    /** A one-item list, for versions whose configuration holds a single locale. */
    public static LocaleListWrapper fromLocale(Locale locale) {
        return new LocaleListWrapper(new LocaleListSource() {
            @Override
            public int size() {
                return 1;
            }

            @Override
            public Locale get(int index) {
                return locale;
            }
        });
    }
}
