/*
 * Runtime-retained annotation allowed only on methods, with one optional string value, so
 * reflection can find the marked methods.
 */
package web.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * js 方法接口 用于申明 js 接口
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface JsbMethod {
    String value() default "";
}
