/*
 * Supplies FormBodyConverter to Retrofit for request bodies.
 */
package com.belvara.mj99.api;

import okhttp3.RequestBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FormBodyConverterFactory extends Converter.Factory {

    public static FormBodyConverterFactory create() {
        return new FormBodyConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                 Annotation[] parameterAnnotations,
                                                 Annotation[] methodAnnotations, Retrofit retrofit) {
        // Claims any plain Class type when method annotations are present; parameterized types get
        // null, so Retrofit moves on to the next factory, here Gson.
        if (type instanceof Class && methodAnnotations != null) {
            return new FormBodyConverter();
        }
        return null;
    }
}
