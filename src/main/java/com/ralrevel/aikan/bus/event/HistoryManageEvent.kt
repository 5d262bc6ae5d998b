/*
 * A Bus event that carries only a selection flag.
 */
package com.ralrevel.aikan.bus.event

import com.ralrevel.aikan.bus.BusEvent

class HistoryManageEvent(val isSelect: Boolean) : BusEvent()
