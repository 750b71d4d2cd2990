// Stand-in for the app's Retrofit variant (not published): a converted HTTP response.
package retrofit2;

public final class Response<T> {

    private final T body;

    Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
