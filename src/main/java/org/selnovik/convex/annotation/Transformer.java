package org.selnovik.convex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.selnovik.convex.transformer.ConvexTransformer;

/**
 * Names the transformer for a service method's response. Retrofit passes the converter only the
 * method's annotations, so one on the interface alone transforms nothing.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Transformer {
    // The class needs a no-argument constructor; one instance is made by reflection and reused.
    Class<? extends ConvexTransformer> value();
}
