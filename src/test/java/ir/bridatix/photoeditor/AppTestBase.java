package ir.bridatix.photoeditor;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.function.BooleanSupplier;

import ir.bridatix.photoeditor.Fragments.PhotoEditor;

import ir.bridatix.photoeditor.HarkUtilis.Listeners.OnGetJsonObject;
import ir.bridatix.photoeditor.HarkUtilis.MySharedPref;
import standin.GpuImageShadow;
import standin.ServerStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: the server stand-in with its seed state, OpenGL ES 2 reported,
 * the renderer shadow, and the app started as its host starts it (Splash, then MainActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpuImageShadow.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {

    protected Application app;

    @Before
    public void setUpHost() {
        ServerStandIn.start();
        ServerStandIn.reset();
        app = RuntimeEnvironment.getApplication();
        online(true);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        // Statics outlive a test's host: the editor's dialog, the file provider's cached folders,
        // and the event bus whose subscribers include earlier tests' editors.
        PhotoEditor.dialog = null;
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Splash, then the MainActivity it starts. */
    protected MainActivity startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    /** Signs in through the app's own Api calls with the stand-in's SMS code. */
    protected void signIn(String mobile) {
        boolean[] done = new boolean[1];
        ir.bridatix.photoeditor.HarkUtilis.Api.authenticationPhoneNumber(app, mobile, callback(done));
        waitFor(() -> done[0]);
        done[0] = false;
        ir.bridatix.photoeditor.HarkUtilis.Api.authenticationVerificationPhoneNumber(app, mobile, ServerStandIn.codeFor(mobile), callback(done));
        waitFor(() -> done[0]);
        assertTrue(!MySharedPref.getSharedPrefString(app, "access_token").isEmpty());
        MySharedPref.putSharedPrefInt(app, "islogin", 1);
    }

    private static ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack callback(boolean[] done) {
        return new ir.bridatix.photoeditor.HarkUtilis.Listeners.OnRotinCallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFailed(int statusCode, String referenceCode, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onNoInternetConnection() {
                throw new AssertionError("no connection");
            }
        };
    }

    /** Runs the main looper for a moment, so posted work and answers arrive. */
    protected static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Runs the main looper until the condition holds (server answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        idle();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected static Fragment page(MainActivity main, String tag) {
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    protected static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("no view " + id, v != null);
        tap(v);
    }

    protected static void tap(View v) {
        v.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Points the app at the server stand-in, or at a closed port as when the device has no connection. */
    protected void online(boolean on) {
        MySharedPref.putSharedPrefString(app, "server_url", on ? ServerStandIn.base() : "http://127.0.0.1:1/");
    }

    /** Presses a button (R.id.yesBtn or R.id.noBtn) of the question dialog on top. */
    protected static void answer(FragmentActivity activity, int button) {
        answer(activity.getSupportFragmentManager(), button);
    }

    /** The same, for a question asked by a page within another page. */
    protected static void answer(FragmentManager manager, int button) {
        DialogFragment d = (DialogFragment) manager.findFragmentByTag("yesNoQuestionDialogFragment");
        d.getDialog().findViewById(button).performClick();
        idle();
    }

    /** The row at pos, laid out (scrolled to) as the list shows it at a phone's size. */
    protected static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    protected static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** The texts shown in a view, space-separated, with Persian digits read as ASCII ones. */
    protected static String text(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            for (char c : ((TextView) v).getText().toString().toCharArray()) s.append(c >= '۰' && c <= '۹' ? (char) (c - '۰' + '0') : c);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = text(((ViewGroup) v).getChildAt(i));
                if (!t.isEmpty()) s.append(s.length() > 0 ? " " : "").append(t);
            }
        }
        return s.toString();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Opens the payment page as a browser would and returns where it sends the browser on. */
    protected static String gateway(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(HttpURLConnection.HTTP_MOVED_TEMP, c.getResponseCode());
        String location = c.getHeaderField("Location");
        c.disconnect();
        return location;
    }

    /** A listener that keeps the answer and fails the test on an error. */
    protected static OnGetJsonObject json(JSONObject[] into) {
        return new OnGetJsonObject() {
            @Override
            public void onSuccess(JSONObject response) {
                into[0] = response;
            }

            @Override
            public void onFailed(int code, String error, String message) {
                throw new AssertionError(message);
            }

            @Override
            public void onNoInternetConnection() {
                throw new AssertionError("no connection");
            }
        };
    }
}
