package com.lantatec.yzune.xingcheng.sync

/**
 * Body of a schedule upload; version is the cloud version the upload is based on.
 */
data class SyncUploadRequest(
    val version: Int,
    val courses: List<SyncCourseItem>,
    val deviceInfo: String,
    val appVersion: String
)
