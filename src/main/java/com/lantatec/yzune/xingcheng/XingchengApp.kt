package com.lantatec.yzune.xingcheng

import android.app.Application

import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils

class XingchengApp : Application() {

    override fun onCreate() {
        super.onCreate()
        MyRetrofitUtils.instance.init(this)
    }
}
