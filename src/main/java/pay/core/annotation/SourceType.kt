package pay.core.annotation

/**
 * 人脸等验证的发起来源：1000 支付，1001 绑卡，1003 bullet 页面，1004 密码错误后验证
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SourceType
