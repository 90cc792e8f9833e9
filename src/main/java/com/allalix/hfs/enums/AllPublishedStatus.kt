package com.allalix.hfs.enums

/** Exam.papersAllPublished: whether every paper of an exam is published. */
enum class AllPublishedStatus(val value: Int) {
    NOT_ALL_PUBLISHED(0),
    ALL_PUBLISHED(1)
}
