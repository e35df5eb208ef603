/*
 * Runtime annotation that marks a parameter, method or field to receive an HTTP session attribute
 * through SessionParamProvider.
 */
package com.pelvatix.pc.application;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.PARAMETER, ElementType.METHOD, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface SessionAttribute {

    // Name of the session attribute to inject.
    String value();
}
