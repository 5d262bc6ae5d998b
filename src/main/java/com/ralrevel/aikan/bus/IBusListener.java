/*
 * Bus calls this on the main thread for each sent event.
 */
package com.ralrevel.aikan.bus;

public interface IBusListener {
    void onBusEvent(BusEvent event);
}
