package pay.sdk.h5.core.base.message

import app.event.Event

/** 服务 62 页面交回的 token */
class ServiceTokenEvent(val token: String) : Event()
