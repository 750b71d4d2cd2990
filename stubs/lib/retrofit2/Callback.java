// Stand-in for the app's Retrofit variant (not published): unlike stock Retrofit, Callback is an
// abstract class that also tells a CallbackListener, after onResponse or onFailure.
package retrofit2;

public abstract class Callback<T> {

    private CallbackListener callbackListener;

    public abstract void onResponse(Call<T> call, Response<T> response);

    public abstract void onFailure(Call<T> call, Throwable t);

    public void setCallbackListener(CallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    void deliverResponse(Call<T> call, Response<T> response) {
        onResponse(call, response);
        if (callbackListener != null) {
            callbackListener.onOk(response);
        }
    }

    void deliverFailure(Call<T> call, Throwable t) {
        onFailure(call, t);
        if (callbackListener != null) {
            callbackListener.onError(t);
        }
    }
}
