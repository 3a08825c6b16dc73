/*
 * Maps stored integer gender codes 1 to 3 to display labels. fromInt checks every constant and
 * returns OTHER for any code with no match, including the 0 default that ProfileActivity reads
 * when no gender was saved.
 */
package com.obvevex.hearingaid.profile;

enum Gender {
    MALE("Male", 1),
    FEMALE("Female", 2),
    OTHER("Other", 3);

    private final String stringValue;
    private final int intValue;

    Gender(String stringValue, int intValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
    }

    public static Gender fromInt(int value) {
        for (Gender gender : Gender.values()) {
            if (gender.intValue == value) {
                return gender;
            }
        }
        return OTHER;
    }

    @Override
    public String toString() {
        return stringValue;
    }
}
