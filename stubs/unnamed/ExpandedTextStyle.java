// Stand-in for a notification compat big-text style, which no registry here serves.
package unnamed;

public final class ExpandedTextStyle {
    public CharSequence bigText;
}
