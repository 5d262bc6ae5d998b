/*
 * Marker events for page flows. Only the two open-account events carry a payload, a result-code
 * string; the rest are told apart by their type alone.
 */
package pay.api.common.base.page.event

import app.event.Event

/** 绑卡流程里开户完成（code 为结果码） */
class BindCardOpenAccountEvent(val code: String) : Event()

/** 授权流程里开户完成（code 为结果码） */
class AuthOpenAccountEvent(val code: String) : Event()

class BindNewCardEvent : Event()

class OpenAccountEvent : Event()

class ResetPasswordEvent : Event()

class ResetPasswordCardEvent : Event()

class PayAfterUseEvent : Event()

class PayNewCardEvent : Event()

class ServiceCancelEvent : Event()

class DeductionPageEvent : Event()

class UnionLoginFinishEvent : Event()
