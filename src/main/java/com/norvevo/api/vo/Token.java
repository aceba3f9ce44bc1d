/*
 * Method-level marker that an interceptor reads at runtime. Both flags default to false, so a bare
 * @Token changes nothing.
 */
package com.norvevo.api.vo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表单令牌：save为true时生成令牌，remove为true时校验并移除令牌，防止重复提交
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Token {

	boolean save() default false;

	boolean remove() default false;
}
