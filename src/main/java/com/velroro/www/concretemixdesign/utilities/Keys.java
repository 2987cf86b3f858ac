/*
 * Holds app-wide static values. These include flags and strings that any class can read and
 * reassign, fixed codes for currency and weight units, the preference file and key used for the
 * start time, the three step names of the rating card, and key strings grouped under preferences
 * and shared texts.
 */
package com.velroro.www.concretemixdesign.utilities;

@SuppressWarnings({"DeprecatedIsStillUsed", "WeakerAccess"})
public class Keys {

    // These fields are not final, so their values live only in memory and return to these defaults
    // when the process restarts.
    public static Boolean IS_W_C_CHANGED = false, IS_GRADE_CHANGED = false;
    public static Boolean IS_FIRST_LAUNCH = true;
    public static final String CURRENCY_INR = "INR", CURRENCY_USD = "USD", WEIGHT_KG = "KG", WEIGHT_LB = "LB";
    public static String GRADE = "", W_C_RATIO = "";

    // Name of the preferences file that EigenTimeManager opens, and the key under which it stores
    // seconds.
    public static final String LAUNCH_COUNTER = "LAUNCH_COUNTER";
    public static final String START_TIME = "start_time";

    /** App Rater */
    public static final String AR_MAIN_SCREEN = "MAIN_SCREEN";
    public static final String AR_RATING_SCREEN = "RATING_SCREEN";
    public static final String AR_FEEDBACK_SCREEN = "FEEDBACK_SCREEN";
    // Current step of the rating card; AppRater switches on it in both button handlers and sets it
    // back to AR_MAIN_SCREEN on each launch.
    public static String AR_SCREEN_ID = AR_MAIN_SCREEN;


    /**Preferences*/
    public static String PREF_IS_CODE = "prefIScode";
    public static String TYPE_OF_CONCRETE = "typeOfConcrete";
    public static String GRADE_DESIGNATION = "gradeDesignation";
    public static String SLUMP = "slump";
    public static String WATER_CEMENT_RATIO = "waterCementRatio";
    public static String EXPOSURE = "exposure";
    public static String PLACEMENT = "placement";
    public static String DEGREE_OF_SUPERVISION = "degreeOfSupervision";
    public static String NOMINAL_SIZE_OF_AGGREGATE = "nominalSizeOfAggregate";
    public static String FINE_AGGREGATE_SIEVE = "fineAggregateSieve";
    public static String COARSE_AGGREGATE_SIEVE = "coarseAggregateSieve";
    public static String ADMIXTURE = "admixture";

    /** SharedTexts */
    public static String ADMIX_VOL_ST = "admixVolST";
    public static String SG_OF_FA_ST = "sgOfFaST";
    public static String SG_OF_CA_ST = "sgOfCaST";
    public static String WA_OF_CA_ST = "waOfCaST";
    public static String WA_OF_FA_ST = "waOfFaST";
    public static String FSM_OF_CA_ST = "fsmOfCaST";
    public static String FSM_OF_FA_ST = "fsmOfFaST";
    public static String SG_OF_CEMENT_ST = "sgOfCementST";
    public static String SG_OF_ADMIX_ST = "sgOfAdmixST";
    public static String STANDARD_DEVIATION = "standardDeviation";
    public static String FIRST_RUN = "firstRun";

    public static String ADMIXTURE_REDUCTION = "admixtureReduction";
    public static String STANDARD_DEVIATION_SWITCH = "standardDeviationSwitch";
}
