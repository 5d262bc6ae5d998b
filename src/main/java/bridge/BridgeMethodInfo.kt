package bridge

/**
 * 订阅的桥方法（订阅表中的一项）
 */
class BridgeMethodInfo
