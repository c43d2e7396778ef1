package http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp3 callback whose hooks run on the main thread. The body is read on the OkHttp thread first,
 * so hooks may call response.body().string().
 * Order: onStart(); then onResponseStart(response) and onSuccess(response) (2xx) or onError(response)
 * (other HTTP codes), or onFailure(exception) (I/O); then onFinish().
 */
public abstract class HttpCallback implements Callback {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpCallback() {
        MAIN.post(this::onStart);
    }

    public void onStart() {
    }

    public void onResponseStart(Response response) {
    }

    public abstract void onSuccess(Response response);

    public void onError(Response response) {
    }

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        MAIN.post(() -> {
            try {
                onFailure((Exception) e);
            } finally {
                onFinish();
            }
        });
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Response buffered;
        try {
            ResponseBody body = response.body();
            if (body != null) {
                byte[] bytes = body.bytes();
                buffered = response.newBuilder().body(ResponseBody.create(bytes, body.contentType())).build();
            } else {
                buffered = response;
            }
        } catch (IOException e) {
            response.close();
            onFailure(call, e);
            return;
        }
        final Response result = buffered;
        MAIN.post(() -> {
            try {
                onResponseStart(result);
                if (result.isSuccessful()) {
                    onSuccess(result);
                } else {
                    onError(result);
                }
            } finally {
                onFinish();
            }
        });
    }
}
