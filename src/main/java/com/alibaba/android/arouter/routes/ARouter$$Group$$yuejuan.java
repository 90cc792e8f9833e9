package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.allalix.yuejuan.YueJuanContainerFragmentImp;

import java.util.Map;

/**
 * Route table for the "yuejuan" group: the marking container that OldMainActivity opens by path.
 */
public class ARouter$$Group$$yuejuan implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/yuejuan/fragment/YueJuanContainerFragment", RouteMeta.build(RouteType.FRAGMENT, YueJuanContainerFragmentImp.class, "/yuejuan/fragment/yuejuancontainerfragment", "yuejuan", null, -1, Integer.MIN_VALUE));
  }
}
