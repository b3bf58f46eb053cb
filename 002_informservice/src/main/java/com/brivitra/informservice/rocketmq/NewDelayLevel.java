/*
 * Defines nineteen delay levels numbered 0 to 18, from no delay up to two hours, each with a label
 * equal to its constant's name, plus a reverse lookup from level number to label.
 */
package com.brivitra.informservice.rocketmq;

public enum NewDelayLevel {
    /** 无延时 */
    NONE(0,"NONE"),
    ONE_SECOND(1,"ONE_SECOND"),
    FIVE_SECONDS(2,"FIVE_SECONDS"),
    TEN_SECONDS(3,"TEN_SECONDS"),
    THIRTY_SECONDS(4,"THIRTY_SECONDS"),
    ONE_MINUTE(5,"ONE_MINUTE"),
    TWO_MINUTES(6,"TWO_MINUTES"),
    THREE_MINUTES(7,"THREE_MINUTES"),
    FOUR_MINUTES(8,"FOUR_MINUTES"),
    FIVE_MINUTES(9,"FIVE_MINUTES"),
    SIX_MINUTES(10,"SIX_MINUTES"),
    SEVEN_MINUTES(11,"SEVEN_MINUTES"),
    EIGHT_MINUTES(12,"EIGHT_MINUTES"),
    NINE_MINUTES(13,"NINE_MINUTES"),
    TEN_MINUTES(14,"TEN_MINUTES"),
    TWENTY_MINUTES(15,"TWENTY_MINUTES"),
    THIRTY_MINUTES(16,"THIRTY_MINUTES"),
    ONE_HOUR(17,"ONE_HOUR"),
    TWO_HOURS(18,"TWO_HOURS"),
    ;

    public Integer level;

    public String name;

    NewDelayLevel(int level,String name) {
        this.level = level;
        this.name = name;
    }

    public static String getNameByLevel(Integer level) {
        for (NewDelayLevel value : NewDelayLevel.values()) {
            // Integer.equals compares values, so a level of 5 returns "ONE_MINUTE", while a null
            // level matches no constant.
            if (value.level.equals(level)) {
                return value.name;
            }
        }
        // Reached for null or any number outside 0 to 18.
        return null;
    }
}
