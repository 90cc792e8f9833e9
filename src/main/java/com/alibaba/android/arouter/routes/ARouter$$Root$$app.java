package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root index: ARouter loads every ARouter$$Root$$* class and finds each group's table here.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("login", ARouter$$Group$$login.class);
    routes.put("yuejuan", ARouter$$Group$$yuejuan.class);
    routes.put("app", ARouter$$Group$$app.class);
    routes.put("teacher", ARouter$$Group$$teacher.class);
  }
}
