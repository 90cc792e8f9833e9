/*
 * Holds the ARouter path strings used to look up screens, fragments and services, grouped in
 * nested classes by module, plus the INDEX_KEY extra name. The first segment of each path is its
 * ARouter group, e.g. "app" for the Main paths, matching APP_GROUP.
 */
package com.allalix.common;

public final class RouterTable {

    public static final String APP_GROUP = "app";

    /**
     * Throws even when reached through reflection, so the class is used only through its static
     * members.
     */
    private RouterTable() {
        throw new IllegalStateException("RouterTable class,"
                + "which are collections of static members, are not meant to be instantiated.");
    }

    public static String buildUri(String scheme, String path) {
        return scheme + "://" + path;
    }

    public static class Main{
        public static final String MAIN_ACTIVITY_PATH = "/app/MainActivity";
        public static final String OLD_MAIN_ACTIVITY_PATH = "/app/OldMainActivity";

        /**
         * Extra name for an int that IntentHelpImpl sets to 3 when opening MainActivity.
         */
        public static final String INDEX_KEY = "index";

        public static final String LOGIN_SUCCESS_PATH = "/app/loginsuc";
    }

    public static class Login{

        public static final String LOGIN_ACTIVITY_PATH = "/login/LoginActivity";
        public static final String CHANGE_PASSWORD_ACTIVITY_PATH = "/login/ChangePasswordActivity";
    }

    public static class Teacher{
        public static final String SCORE_FORM_ACTIVITY_PATH = "/teacher/activity/ScoreFormActivity";
        public static final String SETTING_ACTIVITY_PATH = "/teacher/activity/SettingActivity";
        public static final String ANSWER_CARD_ACTIVITY_PATH = "/teacher/activity/AnswerCardActivity";
        public static final String ACCOUNT_PERMISSION_ACTIVITY_PATH = "/teacher/activity/AccountPermissionActivity";
        public static final String LEARN_ANALYSIS_ACTIVITY_PATH = "/teacher/activity/LearnAnalysisActivity";
        public static final String PAPER_ANALYSIS_ACTIVITY_PATH = "/teacher/activity/PaperAnalysisActivity";
        public static final String MY_STUDENT_ACTIVITY_PATH = "/teacher/activity/MyStudentActivity";
        public static final String CLASS_RANK_ACTIVITY_PATH = "/teacher/activity/ClassRankActivity";
        public static final String NEW_SCORE_LIST_ACTIVITY_PATH = "/teacher/activity/NewScoreListActivity";
        public static final String INVITE_PARENT_ACTIVITY_PATH = "/teacher/activity/InviteParentActivity";

        public static final String HOME_FRAGMENT_PATH = "/teacher/fragment/HomeFragment";
        public static final String HOME_WEB_FRAGMENT_PATH = "/teacher/fragment/HomeWebFragment";
        public static final String MINE_FRAGMENT_PATH = "/teacher/fragment/MineFragment";
        public static final String COURSE_FRAGMENT_PATH = "/teacher/fragment/CourseFragment";

        /**
         * Path of a service rather than a screen; it shares the teacher group with the activities
         * and fragments above.
         */
        public static final String HOME_FRAGMENT_SERVICE_PATH = "/teacher/service/HomeFragmentService";
    }

    public static class YueJuan{

        public static final String FRAGMENT_PATH = "/yuejuan/fragment/YueJuanContainerFragment";
        public static final String SERVICE_PATH = "/yuejuan/service/YjApp";
    }

}
