// Stand-in for the app's Retrofit variant (not published): builds HTTP calls from annotated
// interfaces (@POST/@GET, @FormUrlEncoded + @FieldMap, @Multipart + @Part, @Path), sends them
// through OkHttp and converts the body with the added converter factories.
package retrofit2;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public final class Retrofit {

    private final String baseUrl;
    private final OkHttpClient client;
    private final List<Converter.Factory> converterFactories;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Retrofit(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.client = builder.client != null ? builder.client : new OkHttpClient();
        this.converterFactories = new ArrayList<>(builder.converterFactories);
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return new HttpCall<Object>(method, args);
            }
        });
    }

    private Converter<ResponseBody, ?> converter(Method method) {
        // The converter is looked up for each successful response, so a missing one reaches
        // onFailure; Retrofit resolves it when the method is first called and throws there, and it
        // also has built-in converters for ResponseBody and Void, which this stub lacks.
        Type type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, method.getAnnotations(), this);
            if (converter != null) {
                return converter;
            }
        }
        throw new IllegalArgumentException("No converter for " + type + " of " + method);
    }

    /** Builds the OkHttp request from the method's annotations and the call's arguments. */
    private Request toRequest(Method method, Object[] args) {
        String httpMethod;
        String path;
        if (method.isAnnotationPresent(POST.class)) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else {
            httpMethod = "GET";
            // A method with neither @POST nor @GET fails here with a NullPointerException, which
            // enqueue passes to onFailure; Retrofit instead throws IllegalArgumentException when
            // the method is called on the proxy.
            path = method.getAnnotation(GET.class).value();
        }
        FormBody.Builder form = method.isAnnotationPresent(FormUrlEncoded.class) ? new FormBody.Builder() : null;
        MultipartBody.Builder multipart = method.isAnnotationPresent(Multipart.class)
                ? new MultipartBody.Builder().setType(MultipartBody.FORM) : null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                Object arg = args[i];
                if (annotation instanceof FieldMap) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) arg).entrySet()) {
                        if (entry.getValue() == null) {
                            throw new IllegalArgumentException("Field map contained null value for key '" + entry.getKey() + "'.");
                        }
                        form.add(entry.getKey().toString(), entry.getValue().toString());
                    }
                } else if (annotation instanceof Part) {
                    String name = ((Part) annotation).value();
                    if (name.isEmpty()) {
                        multipart.addPart((MultipartBody.Part) arg);
                    } else {
                        multipart.addPart(Headers.of("Content-Disposition", "form-data; name=\"" + name + "\""), (RequestBody) arg);
                    }
                } else if (annotation instanceof Path) {
                    // The value goes into the path unencoded, and null becomes "null"; Retrofit
                    // URL-encodes it and rejects null.
                    path = path.replace("{" + ((Path) annotation).value() + "}", String.valueOf(arg));
                }
            }
        }
        RequestBody body = form != null ? form.build() : multipart != null ? multipart.build() : null;
        // The base URL is joined to the path as plain text; Retrofit resolves the path against it,
        // and its build throws if no base URL was set.
        return new Request.Builder().url(baseUrl + path).method(httpMethod, body).build();
    }

    private final class HttpCall<T> implements Call<T> {
        private final Method method;
        private final Object[] args;
        private volatile okhttp3.Call rawCall;
        private volatile boolean canceled;

        HttpCall(Method method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            try {
                // Enqueuing twice sends a second request; Retrofit throws IllegalStateException
                // instead.
                rawCall = client.newCall(toRequest(method, args));
            } catch (RuntimeException e) {
                deliverFailure(callback, e);
                return;
            }
            if (canceled) {
                rawCall.cancel();
            }
            rawCall.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    deliverFailure(callback, e);
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onResponse(okhttp3.Call call, okhttp3.Response raw) {
                    T body;
                    try (ResponseBody responseBody = raw.body()) {
                        // An HTTP error status brings no body, as in Retrofit.
                        body = raw.isSuccessful() ? (T) converter(method).convert(responseBody) : null;
                    } catch (IOException | RuntimeException e) {
                        deliverFailure(callback, e);
                        return;
                    }
                    final Response<T> response = new Response<>(body);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (canceled) {
                                callback.deliverFailure(HttpCall.this, new IOException("Canceled"));
                            } else {
                                callback.deliverResponse(HttpCall.this, response);
                            }
                        }
                    });
                }
            });
        }

        private void deliverFailure(final Callback<T> callback, final Throwable t) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.deliverFailure(HttpCall.this, t);
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            if (rawCall != null) {
                rawCall.cancel();
            }
        }
    }

    public static final class Builder {
        private String baseUrl;
        private OkHttpClient client;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Retrofit build() {
            return new Retrofit(this);
        }
    }
}
