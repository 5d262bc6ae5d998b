/*
 * Declares PayData with an empty nested PayParams; neither holds state.
 */
package com.bytedance.sdk.empay.proguard.model

class PayData {
    class PayParams
}
