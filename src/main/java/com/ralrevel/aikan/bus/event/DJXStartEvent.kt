/*
 * A Bus event that reports whether a start attempt succeeded.
 */
package com.ralrevel.aikan.bus.event

import com.ralrevel.aikan.bus.BusEvent

class DJXStartEvent(val isSuccess: Boolean) : BusEvent()
