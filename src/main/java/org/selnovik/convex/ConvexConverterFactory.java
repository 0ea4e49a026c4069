/*
 * Plugs into Retrofit's converter chain to rewrite a response body stream before the next
 * converter parses it. For each service method, responseBodyConverter scans the method's
 * annotations. @DisableTransformer skips everything, @Transformer wraps the next converter, and
 * neither leaves the next converter as it is. Transformer instances are created reflectively on
 * first use and cached in ConvexRegistry.REGISTRY, so all methods naming one class share one
 * instance.
 */
package org.selnovik.convex;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import okio.Okio;

import org.selnovik.convex.annotation.DisableTransformer;
import org.selnovik.convex.annotation.Transformer;
import org.selnovik.convex.transformer.ConvexTransformer;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Passes a response through the method's @Transformer before the next converter (add this one
 * first). @DisableTransformer on the method, or no @Transformer on it, leaves the response as is.
 */
public final class ConvexConverterFactory extends Converter.Factory {

    public static ConvexConverterFactory create() {
        return new ConvexConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        Transformer named = null;
        for (Annotation annotation : annotations) {
            // @DisableTransformer wins wherever it appears in the array, even after a @Transformer
            // was seen.
            if (annotation instanceof DisableTransformer) {
                return retrofit.nextResponseBodyConverter(this, type, annotations);
            }
            if (annotation instanceof Transformer) {
                named = (Transformer) annotation;
            }
        }
        // The next converter is looked up once per method, not once per response.
        Converter<ResponseBody, ?> next = retrofit.nextResponseBodyConverter(this, type, annotations);
        if (named == null) {
            return next;
        }
        // This is resolved when Retrofit builds the converter, so a class that cannot be
        // instantiated fails then, not on the first response.
        ConvexTransformer transformer = transformer(named.value());
        return value -> {
            try {
                // Content length -1 marks the new body's size as unknown, since the transformer
                // may change it.
                ResponseBody body = ResponseBody.create(
                        Okio.buffer(Okio.source(transformer.transform(value.byteStream()))),
                        value.contentType(), -1);
                return next.convert(body);
            } finally {
                // The original body is closed after next.convert returns or throws, including when
                // the transformer throws.
                value.close();
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static ConvexTransformer transformer(Class<? extends ConvexTransformer> type) {
        // The double cast only fits the map's key type; it is the same Class object.
        Class<ConvexTransformer> key = (Class<ConvexTransformer>) (Class<?>) type;
        // Locking the shared map makes the lookup and the insertion one step, so concurrent
        // converter builds still create one instance per class.
        synchronized (ConvexRegistry.REGISTRY) {
            ConvexTransformer transformer = ConvexRegistry.REGISTRY.get(key);
            if (transformer == null) {
                try {
                    // Needs an accessible no-arg constructor. Any reflective failure becomes an
                    // IllegalArgumentException naming the class.
                    transformer = type.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot create " + type.getName(), e);
                }
                ConvexRegistry.REGISTRY.put(key, transformer);
            }
            return transformer;
        }
    }
}
