// Stand-in for a locale compat list, which no registry here serves: it hands on to the platform's
// LocaleList.
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

public final class PlatformLocaleList implements LocaleListSource {
    private final LocaleList list;

    public PlatformLocaleList(LocaleList list) {
        this.list = list;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Locale get(int index) {
        return list.get(index);
    }
}
