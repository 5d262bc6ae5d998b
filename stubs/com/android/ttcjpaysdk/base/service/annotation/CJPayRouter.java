/* Stand-in for the cashier SDK router's route annotation (com.android.ttcjpaysdk.base.service.annotation):
 * the path an activity is opened under. */
package com.android.ttcjpaysdk.base.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CJPayRouter {
    String value();
}
