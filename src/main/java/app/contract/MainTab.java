/*
 * Lists five main tabs, each carrying a fixed integer from 1 to 5 in declaration order, readable
 * through getValue or the Kotlin entries list.
 */
package app.contract;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MainTab {
    MAP(1),
    RESORTS(2),
    TICKETS(3),
    PHOTOGRAPHY(4),
    MORE(5);

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    private MainTab(int i) {
        this.value = i;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    private final int value;

    public final int getValue() {
        return value;
    }
}
