package cashier.counter.api

/**
 * Function：收银台基本类型标记
 */
interface CounterItemMarker
