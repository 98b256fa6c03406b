package com.evvalio.pifu.god.entity

/**
 * 操作首页视频通知
 */
class OpMain1VideoEvent(val type: Int)
/**
 * 0-可播放
 * 1-全不能播放
 * 2-刷新列表
 */
