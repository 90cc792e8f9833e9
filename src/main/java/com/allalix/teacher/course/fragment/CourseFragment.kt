package com.allalix.teacher.course.fragment

import com.allalix.common.CommonConstants
import com.allalix.common.web.WebFragment

/** Courses (route /teacher/fragment/CourseFragment): the resources page. */
class CourseFragment : WebFragment() {
    override fun url(): String = CommonConstants.getResourcesUrl()
}
