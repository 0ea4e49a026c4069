package org.selnovik.convex.transformer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Rewrites a response body stream before the next converter reads it.
 */
public interface ConvexTransformer {
    /**
     * One instance serves every call, so an implementation must keep no per-response state.
     */
    InputStream transform(InputStream original) throws IOException;
}
