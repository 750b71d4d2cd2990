// Stand-in for the app's Retrofit variant (not published): an HTTP call made by Retrofit.create.
package retrofit2;

public interface Call<T> {

    /** Sends the request on OkHttp's threads; the callback runs on the main thread. */
    void enqueue(Callback<T> callback);

    void cancel();
}
