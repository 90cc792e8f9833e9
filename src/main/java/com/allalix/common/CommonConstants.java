/*
 * Builds the addresses of web pages the app opens. Most getters join the CROSS_MOBILE base address
 * from ServiceCreator with a hash route and a query string. The policy constants join the WEB_URL
 * base with a page file name. The class also holds key names shared with other code. Getters read
 * the base on each call, while the three policy constants are computed once when the class loads.
 */
package com.allalix.common;

import android.text.TextUtils;

import com.allalix.hfs.net.core.ServiceCreator;
import com.allalix.hfs.net.core.URLTYPE;

public class CommonConstants {
    public static final String KEY_ROLE = "key_role";
    public static final String KEY_CLASS_NAME = "key_class_name";
    public static final String KEY_CLASS_ID = "key_class_id";

    public static final String EXAM_ID_KEY = "examId";
    public static final String PAPER_ID_KEY = "paperId";

    public static final String JS_BRIDGE_NAME = "HFS_JS";

    /**
     * Same route that getInviteUrl builds, without the base address or query string.
     */
    public static final String INVITE_PAGE_PATH = "#/pages/invite/index";

    /**
     * Arguments are appended raw, with no URL encoding, so a value holding & or # would change the
     * query the page sees, and a null argument becomes the text "null".
     */
    public static String getExamPaperReviewUrl(String examid, String classid, String paperid) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/examPaperReview/index?examid=" + examid + "&classid=" + classid + "&paperid=" + paperid;
    }


    public static String getConsolidateOldUrl(String s) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/consolidateOld/index?unify_sid=" + s;
    }


    public static String getResourcesUrl() {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/resources/index";
    }


    public static String getExamListUrl(String s) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/exam/examList?unify_sid=" + s;
    }

    public static String getIndexUrl(String s) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/index/index?unify_sid=" + s;
    }

    public static String getYlUrl() {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/yl/index";
    }

    public static String getUploadUrl(String tag) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/upload/index?subjectId=" + tag;
    }

    public static String getSchoolSupervisionUrl(String unifySid) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/schoolSupervision/index?unify_sid=" + unifySid;
    }

    /**
     * Returns "" for null or empty input instead of a bare base address; it is package-private and
     * feeds the constants below.
     */
    static String buildWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return ServiceCreator.getBaseUrl(URLTYPE.WEB_URL) + url;
    }

    /**
     * Evaluated once at class load, so a later change to the WEB_URL base is not reflected here,
     * unlike the getters, which call getBaseUrl each time.
     */
    public static final String USER_LICENSE_TEACHER_URL = buildWebUrl("userlicenseTeacher.html");
    public static final String PRIVACY_POLICY_TEACHER_URL = buildWebUrl("privacypolicyTeacher.html?hasCheckbox=");
    public static final String CHILDREN_PRIVACY_POLICY_TEACHER_URL = buildWebUrl("childrenPrivacypolicyTeacher.html");

    public static String getMineUrl() {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/mine/index";
    }

    public static String getCustomerServiceUrl() {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/customerService/index";
    }

    public static String getClassAnalysisUrl(String unifySid) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/exam/classAnalysis?unify_sid=" + unifySid;
    }

    /**
     * The only builder here whose host is fixed in code rather than taken from ServiceCreator.
     */
    public static String getDeepseekUrl(String token) {
        return "https://ai.example/h5?unifyToken=" + token;
    }

    /**
     * Example: ("e1", "c1", "p1") gives the CROSS_MOBILE base followed by
     * #/pages/transcriptTeacher/index?eid=e1&cid=c1&pid=p1.
     */
    public static String getTranscriptTeacherUrl(String examId, String classId, String paperId) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/transcriptTeacher/index?eid=" + examId +
                "&cid=" + classId + "&pid=" + paperId;
    }

    /**
     * exam_type goes out as the org parameter and schoolid as decimal text; getTranscriptUrl uses
     * the same four parameters on a different route.
     */
    public static String getDashboardUrl(String examId, int exam_type, long schoolid, String unifySid) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/exam/dashboard/index?examid=" + examId +
                "&org=" + exam_type + "&schoolid=" + schoolid + "&unify_sid=" + unifySid;
    }

    public static String getTranscriptUrl(String examId, int exam_type, long schoolid, String unifySid) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/transcript/index?examid=" + examId +
                "&org=" + exam_type + "&schoolid=" + schoolid + "&unify_sid=" + unifySid;
    }

    /**
     * inviteCount and isSingle are written as decimal text, e.g. 2 and 1 end the address with
     * &inviteCount=2&studentId=...&isSingle=1.
     */
    public static String getInviteUrl(String classId, int inviteCount, String studentId, int isSingle) {
        return ServiceCreator.getBaseUrl(URLTYPE.CROSS_MOBILE) + "#/pages/invite/index?classId=" + classId +
                "&inviteCount=" + inviteCount + "&studentId=" + studentId + "&isSingle=" + isSingle;
    }

}
