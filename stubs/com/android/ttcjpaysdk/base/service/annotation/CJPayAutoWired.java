/* Stand-in for the cashier SDK router's injection annotation (com.android.ttcjpaysdk.base.service.annotation):
 * a field filled from the opening intent's extra of that name. */
package com.android.ttcjpaysdk.base.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CJPayAutoWired {
    String value();
}
