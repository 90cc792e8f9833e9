/*
 * Fills the map ARouter hands in with the app group's two activity routes, keyed by path. The root
 * index maps the name app to this class, which is how ARouter finds this table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.allalix.yuejuan.MainActivity;
import com.allalix.yuejuan.OldMainActivity;

import java.util.Map;

/**
 * Route table for the "app" group: the main screen and the old main screen.
 */
public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its capitals, but the path stored in the meta is lower case, so the same
    // screen carries both spellings.
    atlas.put("/app/MainActivity", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/app/mainactivity", "app", null, -1, Integer.MIN_VALUE));
    atlas.put("/app/OldMainActivity", RouteMeta.build(RouteType.ACTIVITY, OldMainActivity.class, "/app/oldmainactivity", "app", null, -1, Integer.MIN_VALUE));
  }
}
