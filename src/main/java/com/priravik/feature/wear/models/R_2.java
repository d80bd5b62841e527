package com.priravik.feature.wear.models;

/**
 * Integer constants for wear strings, grouped in a nested class. Neither class can be
 * instantiated.
 */
public final class R_2 {
    private R_2(){}

    public static final class string {
        public static final int wear_capability_name = 2132018101;
        public static final int wear_msg_action = 2132018102;
        public static final int wear_noti_tag_ignore = 2132018103;
        public static final int wear_path_toast = 2132018104;
        public static final int wear_path_trips = 2132018105;

        private string(){}
    }
}
