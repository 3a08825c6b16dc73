/*
 * Maps integer hearing-loss level codes 1 to 4 to display labels. fromInt returns the constant
 * whose code matches and PROFOUND for anything else, so a code of 0 or 5 also displays as
 * "Profound".
 */
package com.obvevex.hearingaid.profile;

enum Level {
    MILD("Mild", 1),
    MODERATE("Moderate", 2),
    SEVERE("Severe", 3),
    PROFOUND("Profound", 4);

    private final String stringValue;
    private final int intValue;

    Level(String stringValue, int intValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    public static Level fromInt(int value) {
        for (Level level : Level.values()) {
            if (level.intValue == value) {
                return level;
            }
        }
        return PROFOUND;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
