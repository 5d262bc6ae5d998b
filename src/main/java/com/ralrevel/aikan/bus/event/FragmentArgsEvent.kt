/*
 * A Bus event that carries an optional Bundle, which may be null.
 */
package com.ralrevel.aikan.bus.event

import android.os.Bundle
import com.ralrevel.aikan.bus.BusEvent

class FragmentArgsEvent(val args: Bundle?) : BusEvent()
