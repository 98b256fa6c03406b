/*
 * Stand-in for RxHttp (not served; there its RxHttp class is generated): the requests the app
 * makes, over OkHttp. A url without a scheme is taken relative to the base given to init.
 */
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RxHttp {
    private static OkHttpClient sClient = new OkHttpClient();
    private static String sBaseUrl = "";

    private final String url;
    /** The form of a POST; null for a GET. */
    private final FormBody.Builder form;

    private RxHttp(String url, FormBody.Builder form) {
        this.url = url.contains("://") ? url : sBaseUrl + url;
        this.form = form;
    }

    public static void init(OkHttpClient client, String baseUrl) {
        sClient = client;
        sBaseUrl = baseUrl;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url, new FormBody.Builder());
    }

    public static RxHttp get(String url) {
        return new RxHttp(url, null);
    }

    public RxHttp add(String key, Object value) {
        form.add(key, String.valueOf(value));
        return this;
    }

    /** The answer's JSON as type, on an io thread. */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            try (Response response = execute()) {
                return new Gson().fromJson(response.body().charStream(), type);
            }
        }).subscribeOn(Schedulers.io());
    }

    /** Saves the answer at destPath and gives that path; a failed download leaves no file. */
    public Observable<String> asDownload(String destPath) {
        return Observable.fromCallable(() -> {
            File part = new File(destPath + ".part");
            try (Response response = execute(); InputStream in = response.body().byteStream()) {
                Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
                Files.move(part.toPath(), new File(destPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                return destPath;
            } finally {
                part.delete();
            }
        }).subscribeOn(Schedulers.io());
    }

    private Response execute() throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        if (form != null) {
            request.post(form.build());
        }
        Response response = sClient.newCall(request.build()).execute();
        // In this stub a status outside 200 to 299 fails with IOException; RxHttp gives
        // HttpStatusCodeException.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code() + " for " + url);
        }
        return response;
    }
}
