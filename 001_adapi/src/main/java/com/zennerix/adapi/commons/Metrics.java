/*
 * Runtime-retained, documented marker annotation with no members, applicable only to types and
 * visible through reflection.
 */
package com.zennerix.adapi.commons;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.TYPE})
public @interface Metrics {
}
