/*
 * Runtime class marker picked up by CreateBreakRegistries. Lower order values register first.
 */
package com.tordeto.create_break;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CreateBreakRegistryEntry {
    int order() default 0;
}
