/*
 * Marks a method for bridge lookup; runtime retention lets reflection read its name from the
 * method.
 */
package pay.sdk.h5.core.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面可调用的 JSB 方法，name 为页面调用时用的方法名
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeMethod {
    String name();
}
