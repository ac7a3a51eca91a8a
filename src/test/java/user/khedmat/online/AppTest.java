package user.khedmat.online;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.preference.PreferenceManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import androidx.recyclerview.widget.RecyclerView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import user.khedmat.online.Activitys.SplashActivity;
import user.khedmat.online.Activitys.UserApp;
import user.khedmat.online.Utilities.Constants;
import user.khedmat.online.Utilities.Utils;

/** Starts the backend stand-in on a free port and points the app's base URL at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0, "stubs/server/seed.txt");
        System.setProperty("khedmat.base.url", "http://127.0.0.1:" + server.port() + "/api/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the app's first screen until the start-up lists are cached, as a first start does. */
    protected static SplashActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        waitFor(() -> prefs.getInt("VersionCode", 0) == 35);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return splash;
    }

    /**
     * Logs the phone in through the server, as the login screens do, and stores what they store.
     * A user who gets a name has a profile; one without has none.
     */
    protected static void loginAs(String phone, String name) throws Exception {
        post("v1/General/loginphoneApp", new JSONObject().put("PhoneNumber", phone));
        JSONObject verify = new JSONObject().put("PhoneNumber", phone).put("VerifyCode", server.codeFor(phone))
                .put("type", 1).put("CityId", 1).put("VerCod", 35).put("DeviceId", "test");
        String token = new JSONObject(post("v1/General/VerifyValidation", verify)).getString("token");
        if (name != null) {
            server.userByPhone(phone).name = name;
            server.userByPhone(phone).gender = 1;
        }
        UserApp.token = token;
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("isLogin", true).putString("KeyToken", token)
                .putInt(Constants.SHARED_USER_GENDER, name == null ? 0 : 1).commit();
    }

    protected static String post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Utils.getUrl(path)).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Authorization", "Bearer " + UserApp.token);
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Builds the activity that the given one started last, with the intent it was started by. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The list's row at the position, once the list is laid out tall enough to hold it. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds: the app's requests answer on real threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Runs the main looper until the app's requests started so far have answered: they run one by one. */
    protected static void waitForAnswers() {
        AtomicBoolean answered = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> answered.set(true));
        waitFor(answered::get);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
