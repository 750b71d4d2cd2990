// Stand-in for the app's Retrofit variant (not published): told of a call's end after its Callback.
package retrofit2;

public interface CallbackListener {

    void onOk(Response response);

    void onError(Throwable t);
}
