/*
 * Maps integer hearing-loss type codes 1 to 3 to display labels. fromInt returns the constant
 * whose code matches and MIXED for any other code, such as the 0 default read from preferences.
 */
package com.obvevex.hearingaid.profile;

enum Type {
    CONDUCTIVE("Conductive", 1),
    SN("SN", 2),
    MIXED("Mixed", 3);

    private final String stringValue;
    private final int intValue;

    Type(String stringValue, int intValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    public static Type fromInt(int value) {
        for (Type type : Type.values()) {
            if (type.intValue == value) {
                return type;
            }
        }
        return MIXED;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
