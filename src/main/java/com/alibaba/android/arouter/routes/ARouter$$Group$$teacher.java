/*
 * Registers the routes of the "teacher" group: loadInto writes fifteen entries into the map the
 * caller passes in. Each entry is keyed by a path string and holds a RouteMeta naming the target
 * class, its route kind and the group "teacher". Ten entries point to activities, four to
 * fragments and one to a provider implementation. The class keeps no state, so repeated calls put
 * the same entries again under the same keys.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.allalix.teacher.HomeFragmentServiceImpl;
import com.allalix.teacher.answercard.activity.AnswerCardActivity;
import com.allalix.teacher.classdiagnosis.activity.ClassDiagnosisActivity;
import com.allalix.teacher.course.fragment.CourseFragment;
import com.allalix.teacher.home.fragment.HomeFragment;
import com.allalix.teacher.home.fragment.HomeWebFragment;
import com.allalix.teacher.inviteparent.activity.InviteParentActivity;
import com.allalix.teacher.learnanalysis.activity.LearnAnalysisActivity;
import com.allalix.teacher.learnanalysis.activity.NewScoreListActivity;
import com.allalix.teacher.learnanalysis.activity.ScoreFormActivity;
import com.allalix.teacher.mine.activity.AccountPermissionActivity;
import com.allalix.teacher.mine.activity.SettingActivity;
import com.allalix.teacher.mine.fragment.MineFragment;
import com.allalix.teacher.mystudent.activity.MyStudentActivity;
import com.allalix.teacher.paperanalysis.activity.PaperAnalysisActivity;

import java.util.Map;

/**
 * Implements IRouteGroup, so a caller holding only that interface can fill a route table through
 * loadInto without referencing the listed classes itself.
 */
public class ARouter$$Group$$teacher implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its mixed case, while the path stored inside RouteMeta is lower case, e.g.
    // key /teacher/activity/AccountPermissionActivity against path
    // /teacher/activity/accountpermissionactivity. Every entry passes the same trailing arguments:
    // null for the parameter types, -1 for priority and Integer.MIN_VALUE for extra.
    atlas.put("/teacher/activity/AccountPermissionActivity", RouteMeta.build(RouteType.ACTIVITY, AccountPermissionActivity.class, "/teacher/activity/accountpermissionactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/AnswerCardActivity", RouteMeta.build(RouteType.ACTIVITY, AnswerCardActivity.class, "/teacher/activity/answercardactivity", "teacher", null, -1, Integer.MIN_VALUE));
    // The key ends in ClassRankActivity, but the destination is ClassDiagnosisActivity, so
    // resolving this key opens ClassDiagnosisActivity. Callers match the key string, not the class
    // name.
    atlas.put("/teacher/activity/ClassRankActivity", RouteMeta.build(RouteType.ACTIVITY, ClassDiagnosisActivity.class, "/teacher/activity/classrankactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/InviteParentActivity", RouteMeta.build(RouteType.ACTIVITY, InviteParentActivity.class, "/teacher/activity/inviteparentactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/LearnAnalysisActivity", RouteMeta.build(RouteType.ACTIVITY, LearnAnalysisActivity.class, "/teacher/activity/learnanalysisactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/MyStudentActivity", RouteMeta.build(RouteType.ACTIVITY, MyStudentActivity.class, "/teacher/activity/mystudentactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/NewScoreListActivity", RouteMeta.build(RouteType.ACTIVITY, NewScoreListActivity.class, "/teacher/activity/newscorelistactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/PaperAnalysisActivity", RouteMeta.build(RouteType.ACTIVITY, PaperAnalysisActivity.class, "/teacher/activity/paperanalysisactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/ScoreFormActivity", RouteMeta.build(RouteType.ACTIVITY, ScoreFormActivity.class, "/teacher/activity/scoreformactivity", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/activity/SettingActivity", RouteMeta.build(RouteType.ACTIVITY, SettingActivity.class, "/teacher/activity/settingactivity", "teacher", null, -1, Integer.MIN_VALUE));
    // These four entries use RouteType.FRAGMENT instead of ACTIVITY, so the stored route kind
    // tells the caller the target is a fragment class.
    atlas.put("/teacher/fragment/CourseFragment", RouteMeta.build(RouteType.FRAGMENT, CourseFragment.class, "/teacher/fragment/coursefragment", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/fragment/HomeFragment", RouteMeta.build(RouteType.FRAGMENT, HomeFragment.class, "/teacher/fragment/homefragment", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/fragment/HomeWebFragment", RouteMeta.build(RouteType.FRAGMENT, HomeWebFragment.class, "/teacher/fragment/homewebfragment", "teacher", null, -1, Integer.MIN_VALUE));
    atlas.put("/teacher/fragment/MineFragment", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class, "/teacher/fragment/minefragment", "teacher", null, -1, Integer.MIN_VALUE));
    // The key names HomeFragmentService, but the destination is the implementation class
    // HomeFragmentServiceImpl, registered with RouteType.PROVIDER.
    atlas.put("/teacher/service/HomeFragmentService", RouteMeta.build(RouteType.PROVIDER, HomeFragmentServiceImpl.class, "/teacher/service/homefragmentservice", "teacher", null, -1, Integer.MIN_VALUE));
  }
}
