package pay.sdk.h5.core.base.message

import app.event.Event

/** 页面发出的通知（ttcjpay.sendNotification） */
class NotificationEvent(val data: String?, val type: String?) : Event()
