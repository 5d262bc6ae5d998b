/*
 * Declares a single read-only isEnabled flag for implementers to report.
 */
package app.device

interface Gate {

    val isEnabled: Boolean
}
