package pay.sdk.h5.core.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSB 方法参数，取自页面传入 JSON 的 name 字段；int 参数缺省时取 defaultIntValue
 */
@Target({ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface BridgeParam {
    String name();

    int defaultIntValue() default 0;
}
