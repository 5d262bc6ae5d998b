package com.ralrevel.aikan.wxapi

import com.alralin.empay.act.EMWXPayActivity

//桩代码
class WXEntryActivity : EMWXPayActivity() {}
