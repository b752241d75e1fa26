package com.melmemex.arts.common.utils.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public one-parameter method that EventBus.post(event, tag) calls for its tag.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    /**
     * Compared by equals with post's tag; RUNTIME retention is what lets EventBus read it by
     * reflection.
     */
    String tag() default "";
}
