/*
 * YueJuanContainerFragment subclass whose isEmbedded always returns true.
 */
package com.allalix.yuejuan

import com.allalix.yj.fragment.YueJuanContainerFragment

class YueJuanContainerFragmentImp :YueJuanContainerFragment(){

    override fun isEmbedded(): Boolean {
        return true
    }

}
