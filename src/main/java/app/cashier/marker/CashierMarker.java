package app.cashier.marker;

/**
 * Empty marker interface.
 */
public interface CashierMarker {

}
