package com.syrafen.android.xinqinhao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.LoginBiz;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import standin.server.StandInServer;

/**
 * The stand-in server, started once in the test JVM on a free port, with the app's server setting
 * pointed at it; and a wait that runs the paused main looper until a condition holds.
 */
public final class StandIn {

    private static StandInServer server;

    private StandIn() {
    }

    /** Starts the server the first time; call before any class reads URLConstants. */
    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0, "stubs/server-data.json");
            System.setProperty("xinqinhao.baseUrl", server.getBaseUrl());
            System.setProperty("xinqinhao.pictureBaseUrl", server.getPictureBaseUrl());
        }
        return server;
    }

    /** Logs the user in through LoginBiz and keeps what the login screen keeps, as at a fresh start of the app. */
    public static void login(String phone, String password) {
        server();
        final boolean[] done = new boolean[1];
        new LoginBiz().sendLoginRequest(phone, password, new HttpRequestResponse() {
            @Override
            public void requestSuccessed() {
                done[0] = true;
            }

            @Override
            public void requestFaild(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        await(() -> done[0]);
        MyApplication.isUserCountLogin = true;
        MyApplication.userPhone = phone;
        MyApplication.userPassword = password;
    }

    /** From now until the app's next start, the server answers requests whose path ends with the endpoint with this JSON text. */
    public static void reply(String endpoint, String json) {
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith(endpoint) ? chain.proceed(chain.request())
                        : new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.parse("application/json"), json)).build()).build());
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
