package com.elnerex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能说明：配置注解
 */
@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ConfigAnnotation {
    /**
     * 别名
     */
    String key() default "";

    /**
     * 标签名称
     */
    String label() default "";

    /**
     * 是否是必须的
     */
    boolean required() default false;

    /**
     * 是否隐藏
     */
    boolean hidden() default false;

    /**
     * 是否启用
     */
    boolean enabled() default true;

    /**
     * 是否已经弃用
     */
    boolean deprecated() default false;
}
