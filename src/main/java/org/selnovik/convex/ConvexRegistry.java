/*
 * Holds a single process-wide mutable map from transformer class to instance; the private
 * constructor blocks instantiation.
 */
package org.selnovik.convex;

import java.util.HashMap;
import java.util.Map;

import org.selnovik.convex.transformer.ConvexTransformer;

/**
 * 全局的Transformer注册表
 */
public final class ConvexRegistry {
    private ConvexRegistry() {
    }

    public static final Map<Class<ConvexTransformer>, ConvexTransformer> REGISTRY = new HashMap<>(0);
}
