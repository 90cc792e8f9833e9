package com.allalix.yj.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * 阅卷容器：the marking tab's container, an empty frame for the marking pages.
 */
open class YueJuanContainerFragment : Fragment() {

    open fun isEmbedded(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
}
