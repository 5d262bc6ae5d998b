/* Stand-in for the cashier SDK's marker of a JSON data bean (com.android.ttcjpaysdk.base.json). */
package com.android.ttcjpaysdk.base.json;

public interface CJPayObject {
}
