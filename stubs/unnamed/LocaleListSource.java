// Stand-in for a locale compat list interface, which no registry here serves.
package unnamed;

import java.util.Locale;

public interface LocaleListSource {
    int size();

    Locale get(int index);
}
