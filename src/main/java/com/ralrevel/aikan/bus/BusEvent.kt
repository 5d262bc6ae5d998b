/*
 * An open, empty base class for every event passed through Bus.
 */
package com.ralrevel.aikan.bus

open class BusEvent
