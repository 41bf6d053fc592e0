package com.norleren.artexam;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.api.AccountRequest;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.BaseResponseHandler;

import org.apache.http.HttpHost;
import org.apache.http.client.protocol.RequestProxyAuthentication;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.NoopUserTokenHandler;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ArtexamServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one backend replacement per JVM, the app pointed at it, and waiting for its replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend replacement once and sets the app's server setting; call before the app's classes load. */
    public static synchronized String server() throws Exception {
        String url = System.getProperty("artexam.server");
        if (url == null || url.isEmpty()) {
            url = "http://127.0.0.1:" + ArtexamServer.start(0).getAddress().getPort();
            System.setProperty("artexam.server", url);
        }
        return url;
    }

    /**
     * Every test class calls this before each test. The app sends its requests in parallel through one
     * AsyncHttpClient, and async-http 1.4.8 gives them all one shared HttpContext. Android's own org.apache.http
     * (4.0) does not look at the connection in its proxy-authentication step; httpclient 4.5, its stand-in here,
     * reads it from that shared context, so a request could get another request's already released connection and
     * fail with "Connection has been shut down". Its user-token step reads the connection from there too. The app
     * uses no proxy and no user token: both steps are dropped from the app's client.
     */
    public static void beforeEach() {
        AbstractHttpClient client = (AbstractHttpClient) HttpUtils.getInstance().getClient().getHttpClient();
        client.removeRequestInterceptorByClass(RequestProxyAuthentication.class);
        client.setUserTokenHandler(NoopUserTokenHandler.INSTANCE);
    }

    /** Posts a form to the server and returns its JSON reply (for setting up a test's data). */
    public static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(readAll(c), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = c.getInputStream().read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Fetches a URL's bytes. */
    public static byte[] get(String url) throws Exception {
        return readAll((HttpURLConnection) new URL(url).openConnection());
    }

    /** Runs an action and returns what was printed meanwhile (the server prints the codes it sends). */
    public static String printedBy(Callable<?> action) throws Exception {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            action.call();
        } finally {
            System.setOut(original);
        }
        return printed.toString("UTF-8");
    }

    /** Runs an action and returns the SMS/voice code the server printed for the phone meanwhile. */
    public static String codeSentTo(String phone, Callable<?> action) throws Exception {
        Matcher m = Pattern.compile(Pattern.quote(phone) + " 验证码: (\\d+)").matcher(printedBy(action));
        if (!m.find()) {
            throw new AssertionError("no code sent to " + phone);
        }
        return m.group(1);
    }

    /** Registers a new student with the phone on the server. */
    public static void register(final String phone, String password) throws Exception {
        String code = codeSentTo(phone, () -> post("/common/v2/sms/send_sm", "phone=" + phone));
        post("/app/v2/users/register", "phone=" + phone + "&password=" + password + "&code=" + code
                + "&role=student&user_name=" + URLEncoder.encode("学生" + phone.substring(7), "UTF-8"));
    }

    /** Registers the phone on the server, then signs in through the app's AccountRequest. */
    public static void signIn(final String phone, String password) throws Exception {
        register(phone, password);
        final String[] result = new String[1];
        AccountRequest.forLogin(phone, password).submit(new BaseResponseHandler<String>(new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                result[0] = data;
            }

            @Override
            public void onFailure(int code, String message) {
                result[0] = "failed: " + message;
            }
        }));
        waitFor(() -> result[0] != null);
        if (result[0].startsWith("failed")) {
            throw new AssertionError(result[0]);
        }
    }

    /** A callback that keeps every success value and every failure as "code message", in order. */
    @SuppressWarnings("rawtypes")
    public static final class Heard extends ArrayList<Object> implements DataCallback {
        @Override
        public void onSuccess(Object data) {
            add(data);
        }

        @Override
        public void onFailure(int code, String message) {
            add(code + " " + message);
        }
    }

    /** GETs the server path through the app's client with the handler, whose callback is a Heard, and handles the reply. */
    public static Heard fetch(String path, BaseResponseHandler<?> handler) throws Exception {
        Heard heard = (Heard) handler.getCallback();
        int before = heard.size();
        HttpUtils.getInstance().get(server() + path, null, handler);
        waitFor(() -> heard.size() > before);
        return heard;
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads), at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the action while the app's client has no route to the server, as when the network is down. */
    public static void offline(Callable<?> action) throws Exception {
        HttpParams params = HttpUtils.getInstance().getClient().getHttpClient().getParams();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", closed));
        try {
            action.call();
        } finally {
            params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
        }
    }

    /** The texts of every visible TextView under the view, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
