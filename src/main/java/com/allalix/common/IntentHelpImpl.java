/*
 * Turns an ad record into an Intent for the caller to start. Mode 1 opens the target text as a web
 * page, and mode 2 treats the target as a numeric code naming an app screen. Any other mode yields
 * null. For most screen codes an ARouter Postcard is resolved to its destination class and wrapped
 * in a plain Intent, with extras taken from the record's data or from TeacherSp. Codes 3 and 1006
 * instead navigate at once and return null.
 */
package com.allalix.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.common.umeng.EventUtils;
import com.allalix.common.web.WebViewActivity;
import com.allalix.hfs.cache.sharepreference.TeacherSp;
import com.allalix.hfs.repositories.teacher.entities.TeacherInfo;
import com.allalix.hfs.repositories.teacher.entities.config.AdData;
import com.allalix.hfs.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.LogUtils;

public class IntentHelpImpl implements IntentHelp {

    private static final String TAG = "IntentHelpImpl";

    @Override
    public Intent resolveAdIntent(Context context, AdData adData) {
        // adData must be non-null; mode 0 or an empty target means the record has nowhere to go,
        // so null is returned.
        if (adData.getMode() == 0 || TextUtils.isEmpty(adData.getTarget())) {
            return null;
        }
        Intent intent = null;
        if (adData.getMode() == 1) {
            intent = new Intent();
            intent.setClass(context, WebViewActivity.class);
            // The target itself is the page address, passed as-is under the "url" extra.
            intent.putExtra("url", adData.getTarget());
            return intent;
        }

        if (adData.getMode() == 2) {
            int target;
            try {
                // A non-numeric target such as "abc" throws here and is logged, and the method
                // returns null instead of failing.
                target = Integer.parseInt(adData.getTarget());
            } catch (NumberFormatException e) {
                LogUtils.error(TAG, e);
                return null;
            }
            // May be null; each case below that reads it checks first.
            AdData.Data data = adData.getData();
            switch (target) {
                case 1: {
                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.SETTING_ACTIVITY_PATH);
                    // completion looks up the route and sets the destination class that
                    // getDestination returns on the next line; the same two steps repeat in the
                    // other screen cases.
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());
                    break;
                }
                case 2: {
                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.ACCOUNT_PERMISSION_ACTIVITY_PATH);
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());
                    break;
                }
                case 4:
                    intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", CommonConstants.getCustomerServiceUrl());
                    break;
                case 3:
                    // Navigates immediately instead of building an Intent, so intent stays null
                    // and the caller receives null for this code; 1006 behaves the same way.
                    ARouter.getInstance().build(RouterTable.Login.CHANGE_PASSWORD_ACTIVITY_PATH).navigation();
                    break;
                case 5: {
                    //查分
                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.SCORE_FORM_ACTIVITY_PATH);
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());
                    if (data != null) {
                        // is_all is true exactly when paperId is null or empty; the paperId extra
                        // is still set either way.
                        intent.putExtra("is_all", TextUtils.isEmpty(data.getPaperId()));
                        intent.putExtra("paperId", data.getPaperId());
                        intent.putExtra("examId", data.getExamId());
                        intent.putExtra("classId", data.getClassId());
                        intent.putExtra("key_score_type", data.getScoreType());
                    }
                    break;
                }
                case 6: {
                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.ANSWER_CARD_ACTIVITY_PATH);
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());
                    if (data != null) {
                        // This screen reads key_-prefixed extra names, unlike the score form
                        // above.
                        intent.putExtra("key_student_id", data.getStudentId());
                        intent.putExtra("key_paper_id", data.getPaperId());
                        intent.putExtra("key_exam_id", data.getExamId());
                        intent.putExtra("key_class_id", data.getClassId());
                    }
                    break;
                }
                case 1002: {
                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.PAPER_ANALYSIS_ACTIVITY_PATH);
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());
                    // With no data the screen still receives a classId extra, set to the empty
                    // string.
                    intent.putExtra("classId", data == null ? "" : data.getClassId());
                    break;
                }
                case 1003: {
                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.MY_STUDENT_ACTIVITY_PATH);
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());
                    // Ignores the record's data and uses the exam and paper ids stored in
                    // TeacherSp.
                    intent.putExtra("examId", TeacherSp.getExamId());
                    intent.putExtra("paperId", TeacherSp.getPaperId());
                    break;
                }
                case 1004: {
                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.CLASS_RANK_ACTIVITY_PATH);
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());
                    break;
                }
                case 1005: {
                    // Cached teacher info is parsed from JSON; if it is missing or has no classes,
                    // break leaves intent null, so no screen opens and no event is logged.
                    TeacherInfo teacherInfo = JsonUtils.fromJson(TeacherSp.getTeacherInfo(), TeacherInfo.class);
                    if (teacherInfo == null || ListUtils.isEmpty(teacherInfo.getClasses())) {
                        break;
                    }

                    Postcard postcard = ARouter.getInstance().build(RouterTable.Teacher.INVITE_PARENT_ACTIVITY_PATH);
                    LogisticsCenter.completion(postcard);
                    intent = new Intent(context, postcard.getDestination());

                    EventUtils.onEvent(context, "uc_sy_Byqjzzc");
                    break;
                }
                case 1006:
                    // Opens the main screen with 3 passed under INDEX_KEY; like code 3, the method
                    // returns null.
                    ARouter.getInstance().build(RouterTable.Main.MAIN_ACTIVITY_PATH).withInt(RouterTable.Main.INDEX_KEY, 3).navigation();
                    break;
                // Unknown codes leave intent null.
                default:
                    break;
            }
            return intent;
        }
        return null;
    }

}
