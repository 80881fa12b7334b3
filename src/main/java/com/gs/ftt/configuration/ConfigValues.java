/*
 * Holds the process settings as public, mutable statics read from the environment when the class
 * loads. Other classes read them at each call, so changes made through the setters or by tests
 * apply to every later call.
 */
package com.gs.ftt.configuration;

/**
 * Settings read once from the environment variables of the same name.
 */
public final class ConfigValues {
    public static String ACTION = System.getenv("ACTION");
    public static String TAG = System.getenv("TAG");
    public static String TYPE_ARCHETYPE = System.getenv("TYPE_ARCHETYPE");
    public static String APPLY_CHANGES = System.getenv("APPLY_CHANGES");
    public static String PROFILE = env("PROFILE", "DBA");
    public static String PROJECT_DIR = env("PROJECT_DIR", ".");
    /**
     * Initialized after PROJECT_DIR because of declaration order, so PROJECT_DIR "/work" gives
     * "/work/model"; OUTPUT_DIR and DEPLOYMENT_FILE derive from PROJECT_DIR the same way.
     */
    public static String INPUT_DIR_MODEL = env("INPUT_DIR_MODEL", PROJECT_DIR + "/model");
    public static String INPUT_DIR_DATA = env("INPUT_DIR_DATA", "data");
    public static String OUTPUT_DIR = env("OUTPUT_DIR", PROJECT_DIR + "/db");
    public static String DEPLOYMENT_FILE = env("DEPLOYMENT_FILE", PROJECT_DIR + "/deployment.json");
    public static String NAME_OBJECT_TO_DEPLOY = System.getenv("NAME_OBJECT_TO_DEPLOY");
    /**
     * True only for the text "true" in any letter case; an unset variable gives false.
     */
    public static boolean REPROCESSING_ENABLED = Boolean.parseBoolean(System.getenv("REPROCESSING_ENABLED"));

    private ConfigValues() {
    }

    public static void initializeReprocessingEnabled(boolean reprocessingEnabled) {
        REPROCESSING_ENABLED = reprocessingEnabled;
    }

    public static void initializeNameObjectToDeploy(String nameObjectToDeploy) {
        NAME_OBJECT_TO_DEPLOY = nameObjectToDeploy;
    }

    private static String env(String name, String defaultValue) {
        String value = System.getenv(name);
        // A blank value counts as unset, so the default applies.
        return value == null || value.isBlank() ? defaultValue : value;
    }
}
