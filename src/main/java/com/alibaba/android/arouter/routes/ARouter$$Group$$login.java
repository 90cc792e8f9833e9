/*
 * Fills the map ARouter hands in with the login group's two activity routes, keyed by path. The
 * root index maps the name login to this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.allalix.yuejuan.login.activity.LoginActivity;
import com.allalix.yuejuan.login.activity.ResetPwdActivity;

import java.util.Map;

/**
 * Route table for the "login" group. The change-password path opens ResetPwdActivity, the app's
 * one change-password screen.
 */
public class ARouter$$Group$$login implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both routes name the group login, matching the root index entry. As in the other groups, the
    // key is mixed case and the stored path is lower case.
    atlas.put("/login/LoginActivity", RouteMeta.build(RouteType.ACTIVITY, LoginActivity.class, "/login/loginactivity", "login", null, -1, Integer.MIN_VALUE));
    atlas.put("/login/ChangePasswordActivity", RouteMeta.build(RouteType.ACTIVITY, ResetPwdActivity.class, "/login/changepasswordactivity", "login", null, -1, Integer.MIN_VALUE));
  }
}
