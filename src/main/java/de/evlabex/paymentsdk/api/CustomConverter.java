/*
 * Splits Retrofit's body conversion between two wrapped factories: every request body goes through
 * the Simple XML factory, and every response body through the Gson factory. Retrofit asks this
 * factory for a converter per method, and it returns whatever the wrapped factory returns. String
 * conversion for headers and paths is not overridden, so Retrofit's defaults apply there.
 */
package de.evlabex.paymentsdk.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Writes request bodies as XML and reads response bodies as JSON.
 */
final class CustomConverter extends Converter.Factory {
    private final GsonConverterFactory jsonFactory;
    private final SimpleXmlConverterFactory xmlFactory;

    private CustomConverter(GsonConverterFactory jsonFactory, SimpleXmlConverterFactory xmlFactory) {
        this.jsonFactory = jsonFactory;
        this.xmlFactory = xmlFactory;
    }

    /**
     * The only way to build one; both factories are required, since each direction calls one of
     * them.
     */
    static Converter.Factory create(GsonConverterFactory jsonFactory, SimpleXmlConverterFactory xmlFactory) {
        return new CustomConverter(jsonFactory, xmlFactory);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return xmlFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return jsonFactory.responseBodyConverter(type, annotations, retrofit);
    }
}
