package com.dordeno.vivamini.iap;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.mobile.platform.httpcore.HttpCore;
import com.dordeno.mobile.platform.httpcore.ServerEnvironment;
import com.dordeno.mobile.platform.httpcore.config.InitConfig;
import com.dordeno.mobile.platform.httpcore.config.RequestHeaders;
import com.dordeno.vivamini.router.iap.IIapService;
import com.dordeno.vivamini.router.iap.IapListenerAdapter;
import com.dordeno.vivamini.router.service.BizServiceManager;
import com.dordeno.vivamini.router.user.UserInfo2;
import com.dordeno.vivamini.router.user.UserObserver;
import com.dordeno.vivamini.router.user.UserService;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import stubserver.StubServer;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the IAP tests share: a signed-in user of their own, HttpCore set up the way the app's
 * network start sets it up (when no start hook has), the stand-in server's test-only calls, and a
 * bounded wait.
 */
final class IapTestSupport {

    private IapTestSupport() {
    }

    /**
     * The user service the routers find: a user signed in with a token of their own (so each test
     * has its own VIP record and coins on the server), or signed out for token null.
     */
    static final class TestUser implements UserService {
        UserInfo2 info;
        int loginRequests;
        final List<UserObserver> observers = new ArrayList<>();

        @Override
        public void init(Context context) {
        }

        @Override
        public void initUserCenter() {
        }

        @Override
        public boolean hasLogin() {
            return info != null;
        }

        @Override
        public UserInfo2 getUserInfo() {
            return info;
        }

        @Override
        public String getWXAppKey() {
            return null;
        }

        @Override
        public void startLogin(FragmentActivity activity, Runnable callback) {
            loginRequests++;
        }

        @Override
        public void logout() {
            info = null;
            for (UserObserver observer : new ArrayList<>(observers)) {
                observer.onUserChanged();
            }
        }

        @Override
        public void addObserver(UserObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(UserObserver observer) {
            observers.remove(observer);
        }

        @Override
        public void refreshInfo() {
        }
    }

    static TestUser signIn(String token) throws Exception {
        TestUser user = new TestUser();
        if (token != null) {
            user.info = new UserInfo2();
            user.info.uid = 1000L + Math.abs(token.hashCode() % 1000);
            user.info.token = token;
            user.info.nickname = "tester";
        }
        BizServiceManager.getService(UserService.class);
        Field field = BizServiceManager.class.getDeclaredField("serviceCache");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, IProvider> cache = (Map<String, IProvider>) field.get(BizServiceManager.getInstance());
        cache.put(UserService.class.getName(), user);
        // As after a login: the purchases are those of this user, from the server.
        boolean[] reloaded = {false};
        IapListenerAdapter listener = new IapListenerAdapter() {
            @Override
            public void onStart() {
                reloaded[0] = true;
            }
        };
        IapObserverHub.addListener(listener);
        BizServiceManager.getService(IIapService.class).tryRefreshIap();
        await("the user's purchases", () -> reloaded[0]);
        IapObserverHub.removeListener(listener);
        return user;
    }

    static String newToken() {
        return "tk-" + UUID.randomUUID();
    }

    /** HttpCore as the app's network start sets it up, unless a start hook already did. */
    static void ensureHttpCore() {
        if (HttpCore.getContext() != null) {
            return;
        }
        InitConfig config = new InitConfig();
        config.zone = 1;
        config.appKey = "10000101";
        HttpCore.init(RuntimeEnvironment.getApplication(), config);
        HttpCore.setInterceptor(functionId -> {
            RequestHeaders headers = new RequestHeaders();
            headers.setServerEnvironment(new ServerEnvironment(4));
            return headers;
        });
    }

    /**
     * The stand-in server with these endpoints. While another build's server (one without them)
     * holds the port, this waits for it to go, then starts this build's.
     */
    static void server() {
        long deadline = System.currentTimeMillis() + 10 * 60 * 1000;
        while (System.currentTimeMillis() < deadline) {
            String answer;
            try {
                answer = stub("/stub/pay", "token=probe");
            } catch (Exception e) {
                break;
            }
            if (answer.contains("\"code\":0")) {
                break;
            }
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        StubServer.ensureStarted();
    }

    /** A test-only call of the stand-in server, e.g. stub("/stub/vip", "token=..&days=30"). */
    static String stub(String path, String query) throws Exception {
        Request request = new Request.Builder().url("http://api.example" + path + "?" + query).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Runs the main looper (and lets io threads work) until the condition holds, or fails. */
    static void await(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("Timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
