/*
 * Payload holding a birth date string and an integer proficiency type, set only by the
 * constructor.
 */
package com.belrotec.android.yosemite.models.bodys;

public class EnglishLevelBody {
    private String birthDate;
    private int proficiencyType;

    public EnglishLevelBody(String birthDate, int proficiencyType) {
        this.birthDate = birthDate;
        this.proficiencyType = proficiencyType;
    }
}
