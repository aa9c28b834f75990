package com.evrotia;

public class AppLockConstants {

    public static final String MyPREFERENCES = "MyPreferences_frends" ;
    public static final String id_child = "0" ;
    public static final String IS_PASSWORD_SET = "is_password_set";
    public static final String IS_RATED = "is_rated";

    /**
     * DELAY is used as a preference key, not a value: sellect stores the chosen delay in seconds
     * under "1".
     */
    public static final String DELAY = "1";
    public static final String s2 = "0";
    public static final String s3 = "0";
    public static final String s4 = "0";
    public static final String s5 = "0";

    /**
     * Declared in pairs but not read by the classes here.
     */
    public static final String hifg = "500";
    public static final String wuth = "300";
}
