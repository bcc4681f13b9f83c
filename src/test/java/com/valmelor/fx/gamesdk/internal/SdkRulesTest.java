/*
 * Tests the SDK's request and callback rules against the SdkServer stub and against retrofit calls
 * answered by hand. Requests go to two hosts, and each host gets its own id fields and signature.
 * The callback classes turn a response code, an HTTP error or a transport failure into onSuccess
 * or onFailure, using code -1 and a fixed message for failures, and drop answers to a canceled
 * call. FakeCall and Results let a test feed answers straight into a callback and read the
 * outcomes in order. The remaining tests cover query strings, channel-user params and the
 * play-duration report loop.
 */
package com.valmelor.fx.gamesdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import com.valmelor.fx.gamesdk.internal.fx.FxChannelUser;
import com.valmelor.fx.gamesdk.internal.fx.FxOrder;
import com.valmelor.fx.gamesdk.internal.fx.FxUser;
import com.valmelor.fx.gamesdk.internal.fx.OrderCallback;
import com.valmelor.fx.gamesdk.internal.fx.PlayDurationTracker;
import com.valmelor.fx.gamesdk.internal.fx.UserCallback;
import com.valmelor.fx.gamesdk.internal.http.ApiCallback;
import com.valmelor.fx.gamesdk.internal.http.ApiResponse;
import com.valmelor.fx.gamesdk.internal.http.ApiResult;
import com.valmelor.fx.gamesdk.internal.ktx.ResponseCallback;
import com.valmelor.fx.gamesdk.util.QueryStringBuilder;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubs.SdkServer;
import stubs.UnityHost;

@RunWith(RobolectricTestRunner.class)
public class SdkRulesTest {

    /** A call that is only ever answered by hand. */
    static final class FakeCall<T> implements Call<T> {
        /**
         * execute and enqueue throw, so a test must call the callback's onResponse or onFailure
         * itself. cancel only sets this flag, which isCanceled reports, and clone returns the same
         * instance, so a clone shares the canceled state.
         */
        boolean canceled;

        public Response<T> execute() { throw new UnsupportedOperationException(); }
        public void enqueue(Callback<T> callback) { throw new UnsupportedOperationException(); }
        public boolean isExecuted() { return true; }
        public void cancel() { canceled = true; }
        public boolean isCanceled() { return canceled; }
        public Call<T> clone() { return this; }
        public Request request() { return new Request.Builder().url("http://localhost/").build(); }
        public Timeout timeout() { return Timeout.NONE; }
    }

    /** Records what a LoadCallback got, as "ok:data" or "fail:code:message". */
    static final class Results<T> implements LoadCallback<T> {
        final List<String> got = new ArrayList<>();
        /**
         * Holds the last successful value so a test can inspect fields of the result, not just its
         * string form.
         */
        T data;

        public void onSuccess(T result) { data = result; got.add("ok:" + result); }
        public void onFailure(int code, String msg) { got.add("fail:" + code + ":" + msg); }
    }

    /**
     * Wraps an ApiResponse in a successful HTTP response, so the outcome depends only on the
     * body's code and data.
     */
    private static <T> Response<ApiResponse<T>> body(int code, String message, T data) {
        return Response.success(new ApiResponse<>(code, message, data));
    }

    private static <T> Response<ApiResponse<T>> httpError() {
        // HTTP 500 with an empty body; every callback here maps this case to failure code -1.
        return Response.error(500, ResponseBody.create(null, ""));
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the stub on port 18641, the port the plug-in URLs in PluginLoaderTest also point
        // at.
        SdkServer.start(18641);
    }

    @Test
    public void requestsAreSignedAndEncryptedPerHost() {
        UnityHost.boot().SDKCall("SDK_LOGIN", "");
        // settle lets the queued requests complete before the server's last requests are read.
        UnityHost.settle();

        // The request to the fx host carries isid and no appid. The request to the api host
        // carries appid in both spellings, plus channel_id, and no isid. Each answer being of the
        // expected JSON kind shows that host accepted its own signature.
        SdkServer.Request login = SdkServer.last("/index/login");
        assertEquals("fxapi.primary.example", login.host);
        assertEquals("1001", login.fields.get("isid"));
        assertFalse(login.fields.containsKey("appid"));
        assertTrue("the fx sign is accepted", login.answer.isJsonObject());

        SdkServer.Request activation = SdkServer.last("/Auth/activate");
        assertEquals("api.sdkhost.example", activation.host);
        assertEquals("2002", activation.fields.get("appid"));
        assertEquals("2002", activation.fields.get("appId"));
        assertEquals("9", activation.fields.get("channel_id"));
        assertFalse(activation.fields.containsKey("isid"));
        assertTrue("the api sign is accepted", activation.answer.isJsonNull());
    }

    @Test
    public void userCallbackOutcomes() {
        int[] exits = {0};
        Results<FxUser> results = new Results<>();
        UserCallback callback = new UserCallback(results, () -> {
            exits[0]++;
            return Unit.INSTANCE;
        });
        FakeCall<ApiResponse<FxUser>> call = new FakeCall<>();

        // Code 1304 calls the exit lambda instead of reporting a failure, so Results stays empty.
        callback.onResponse(call, body(1304, "bad package", null));
        assertEquals(1, exits[0]);
        assertTrue(results.got.isEmpty());

        // Of these five answers only four are recorded. Code 7 fails with its own message. The
        // HTTP error and the timeout both fail with -1 but with different messages. Code 0 with
        // null data reports nothing, and code 0 with a user is the only success.
        callback.onResponse(call, body(7, "denied", null));
        callback.onResponse(call, httpError());
        callback.onFailure(call, new SocketTimeoutException());
        callback.onResponse(call, body(0, "", null));
        callback.onResponse(call, body(0, "", new FxUser("5", "s5", null, null)));
        assertEquals("[fail:7:denied, fail:-1:服务器不稳定，请稍后重试, fail:-1:网络连接超时，请稍后重试, ok:FxUser(uid=5, sessionId=s5, thirdpartyId=null, thirdpartyToken=null)]",
                results.got.toString());

        // After cancel, neither a response nor a failure is reported, so the count stays at 4.
        call.cancel();
        callback.onResponse(call, body(7, "denied", null));
        callback.onFailure(call, new IOException());
        assertEquals(4, results.got.size());
    }

    @Test
    public void orderCallbackOutcomes() {
        Results<FxOrder> results = new Results<>();
        OrderCallback callback = new OrderCallback(results);
        FakeCall<ApiResponse<FxOrder>> call = new FakeCall<>();

        // Order code 1 also succeeds but sets switchedPayChannel on the returned order, while code
        // 0 leaves it false.
        callback.onResponse(call, body(0, "", new FxOrder("T1", "5", 6f, "gems", null, null, null, false)));
        assertFalse(results.data.getSwitchedPayChannel());
        callback.onResponse(call, body(1, "", new FxOrder("T2", "5", 6f, "gems", null, null, null, false)));
        assertTrue(results.data.getSwitchedPayChannel());
        assertEquals("T2", results.data.getOrderId());

        results.got.clear();
        // Other codes fail with the server message. The HTTP error and the IO failure both give -1
        // with one shared message, unlike UserCallback, which uses different messages for them.
        callback.onResponse(call, body(3, "sold out", null));
        callback.onResponse(call, httpError());
        callback.onFailure(call, new IOException());
        assertEquals("[fail:3:sold out, fail:-1:网络连接失败, fail:-1:网络连接失败]", results.got.toString());
    }

    @Test
    public void apiCallbackAndResponseCallbackOutcomes() {
        List<String> got = new ArrayList<>();
        ApiCallback<String> api = new ApiCallback<String>() {
            public void onSuccess(String data) { got.add("ok:" + data); }
            public void onFailed(int code, String message) { got.add("fail:" + code); }
        };
        FakeCall<ApiResponse<String>> call = new FakeCall<>();
        // ApiCallback treats code 0 as success; any other code fails with that code, and HTTP
        // errors and IO failures fail with -1.
        api.onResponse(call, body(0, "", "d"));
        api.onResponse(call, body(2, "no", null));
        api.onResponse(call, httpError());
        api.onFailure(call, new IOException());
        assertEquals("[ok:d, fail:2, fail:-1, fail:-1]", got.toString());

        List<Object> results = new ArrayList<>();
        int[] completed = {0};
        // The completion lambda runs after every answer, and the result lambda receives an
        // ApiResult: Success with the data, Nil for code 0 without data, or Error(message, code),
        // where a timeout gives Error with -1.
        ResponseCallback<String> response = new ResponseCallback<>(() -> {
            completed[0]++;
            return Unit.INSTANCE;
        }, result -> {
            results.add(result);
            return Unit.INSTANCE;
        });
        response.onResponse(call, body(0, "", "d"));
        response.onResponse(call, body(0, "", null));
        response.onResponse(call, body(2, "no", null));
        response.onFailure(call, new SocketTimeoutException());
        assertEquals(4, completed[0]);
        assertEquals(new ApiResult.Success<>("d"), results.get(0));
        assertEquals(ApiResult.Nil.INSTANCE, results.get(1));
        assertEquals(new ApiResult.Error("no", 2), results.get(2));
        assertEquals(new ApiResult.Error("网络连接超时，请稍后重试", -1), results.get(3));

        // A canceled call gets neither a result nor a completion, so completed stays at 4.
        call.cancel();
        response.onResponse(call, body(0, "", "d"));
        assertEquals(4, completed[0]);
    }

    @Test
    public void queryStringsAreSortedWithoutEmptyValues() {
        // LinkedHashMap keeps b ahead of a, so the a=1&b=2 output proves sorting, and c is dropped
        // for its empty value. An empty map throws IllegalStateException instead of returning an
        // empty string.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        assertEquals("a=1&b=2", QueryStringBuilder.INSTANCE.toQueryString(params));
        try {
            QueryStringBuilder.INSTANCE.toQueryString(new HashMap<>());
            fail();
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void channelUserParamsPutIdAndTokenOverExtras() {
        // setUserId and setAccessToken write issue_uid and issue_session over an extra with the
        // same key, even though the extra was added first. Without them the extra's issue_uid is
        // kept and no session is set.
        Map<String, String> params = new FxChannelUser.Build().addExtra("issue_uid", "old")
                .addExtra("k", "v").setUserId("u1").setAccessToken("t1").build().toParams();
        assertEquals("u1", params.get("issue_uid"));
        assertEquals("t1", params.get("issue_session"));
        assertEquals("v", params.get("k"));

        Map<String, String> kept = new FxChannelUser.Build().addExtra("issue_uid", "old").build().toParams();
        assertEquals("old", kept.get("issue_uid"));
        assertNull(kept.get("issue_session"));
    }

    /** Reports waiting on the tracker's own thread. */
    private static int pendingReports() {
        // Finds the live HandlerThread named PlayDurationStats, runs the messages that are due on
        // its looper, and returns how many remain queued; one pending message means one scheduled
        // report. It throws when the tracker has no live thread.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("PlayDurationStats") && thread.isAlive()) {
                Looper looper = ((HandlerThread) thread).getLooper();
                shadowOf(looper).idle();
                return ((ShadowPausedMessageQueue) Shadow.extract(looper.getQueue())).internalGetSize();
            }
        }
        throw new AssertionError("no tracker thread");
    }

    @Test
    public void playTimeIsReportedInOneLoopThatStopsInTheBackground() throws Exception {
        PlayDurationTracker tracker = new PlayDurationTracker();
        try {
            // start creates the tracker thread, and onForeground queues exactly one report.
            tracker.start();
            tracker.onForeground();
            assertEquals(1, pendingReports());

            // Time passes while the loop runs. Then onBackground leaves nothing queued, and a new
            // onForeground queues exactly one report again, so loops never stack.
            Thread.sleep(5100);
            tracker.onBackground();
            assertEquals(0, pendingReports());
            tracker.onForeground();
            assertEquals(1, pendingReports());
        } finally {
            // finish runs in finally so the thread ends even when an assertion fails, since
            // pendingReports looks threads up by name.
            tracker.finish();
        }
    }
}
