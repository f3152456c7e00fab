/*
 * Converts each Retrofit response body with Gson in two passes. The JSON is first read as
 * HttpStatus to check its status, then decoded into the call's declared type. A failure whose
 * message reports an expired session becomes an ApiException for the caller. Any other failure is
 * decoded into the raw class, so a text result fits.
 */
package com.telrano.retrofit;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads each answer with Gson. An answer whose status is not 1 and whose message says the session
 * expired raises ApiException; other failed answers keep their message as result.
 */
public class CustomGsonConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static CustomGsonConverterFactory create() {
        return new CustomGsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is looked up once, when the converter is made, and is reused for every
        // answer.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return (Converter<ResponseBody, Object>) body -> {
            try {
                String json = body.string();
                HttpStatus httpStatus = gson.fromJson(json, HttpStatus.class);
                if (httpStatus.isCodeInvalid()) {
                    if (httpStatus.result instanceof String && httpStatus.getMessage().contains("验证过期")) {
                        throw new ApiException(httpStatus.getCode(), httpStatus.getMessage());
                    }
                    // A failed answer carries its message as result, whatever type a success has.
                    return gson.fromJson(json, TypeToken.get(type).getRawType());
                }
                return adapter.fromJson(json);
            } finally {
                // Closing in finally releases the body even when parsing throws or the
                // ApiException leaves the converter.
                body.close();
            }
        };
    }
}
