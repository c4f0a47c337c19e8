// The host's part of running the app under Robolectric, which stands in for the Android system: it
// starts the replacement server, points the app's "server" setting at it, starts each activity that
// the app starts (one for another app, such as the dialer, is only recorded), hands a finished
// activity's result to the one that asked for it, and runs the main looper while background tasks
// work. Used by the start command (StartRunner) and by the tests.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import pl.quarirex.weles3.api.AccountManager;
import pl.quarirex.weles3.api.WelesApi;

public class AppHost {

    private static class Entry {
        ActivityController<? extends Activity> controller;
        Activity requester;
        int requestCode;
        boolean stopped;
    }

    public final ReplacementServer server;
    /** Intents for other apps: the dialer, the browser, the account chooser... */
    public final List<Intent> externalIntents = new ArrayList<>();
    private final List<Entry> stack = new ArrayList<>();

    public AppHost() throws IOException {
        server = new ReplacementServer(0, Paths.get("stubs/sample-data.txt"));
        try {
            // Each run is a new process: the app's singleton starts afresh.
            Field instance = WelesApi.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AccountManager.setKey(null);
        context().getSharedPreferences(AccountManager.MY_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("server", server.getAddress()).commit();
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public void stop() {
        for (Entry entry : new ArrayList<>(stack)) {
            finish(entry);
        }
        server.stop();
    }

    /** Starts an activity as the launcher does and runs it until it settles. */
    public Activity launch(Class<? extends Activity> activityClass) {
        start(new Intent(context(), activityClass), null, -1);
        step();
        return current();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs the app until the condition gives a value other than null or false, for 10 s at most. */
    public <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            step();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there; now on " + current());
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public <T extends Activity> T awaitActivity(Class<T> activityClass) {
        return await(() -> activityClass.isInstance(current()) ? activityClass.cast(current()) : null);
    }

    /** Clicks a view of the current screen, as a finger would. */
    public void click(int viewId) {
        View view = current().findViewById(viewId);
        if (view == null) {
            throw new AssertionError("no view " + viewId + " on " + current());
        }
        view.performClick();
        step();
    }

    /** Runs what the main looper holds and follows the activities started and finished by it. */
    public void step() {
        boolean changed = true;
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            Activity top = current();
            if (top != null) {
                // Robolectric hands the started activities back newest first.
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                ShadowActivity.IntentForResult next;
                while ((next = shadowOf(top).getNextStartedActivityForResult()) != null) {
                    started.add(0, next);
                }
                for (ShadowActivity.IntentForResult intent : started) {
                    start(intent.intent, top, intent.requestCode);
                    changed = true;
                }
            }
            if (changed) {
                // What the new activities started comes first: the one that started them may be
                // finishing already.
                continue;
            }
            for (Entry entry : new ArrayList<>(stack)) {
                if (entry.controller.get().isFinishing()) {
                    finish(entry);
                    changed = true;
                }
            }
        }
    }

    private void start(Intent intent, Activity requester, int requestCode) {
        ComponentName component = intent.getComponent();
        // Any intent with no component, or for another package, is only recorded, whereas Android
        // would resolve an implicit intent and could open one of this app's own activities.
        if (component == null || !component.getPackageName().equals(context().getPackageName())) {
            externalIntents.add(intent);
            return;
        }
        // FLAG_ACTIVITY_CLEAR_TASK is the only launch flag honoured here; Android's other flags,
        // such as FLAG_ACTIVITY_CLEAR_TOP, and launch modes from the manifest are ignored.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (Entry entry : new ArrayList<>(stack)) {
                finish(entry);
            }
        }
        for (Entry entry : stack) {
            if (!entry.stopped) {
                entry.controller.pause().stop();
                entry.stopped = true;
            }
        }
        Entry entry = new Entry();
        entry.requester = requester;
        entry.requestCode = requestCode;
        try {
            Class<? extends Activity> activityClass = Class.forName(component.getClassName()).asSubclass(Activity.class);
            entry.controller = Robolectric.buildActivity(activityClass, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        stack.add(entry);
        entry.controller.setup();
    }

    private void finish(Entry entry) {
        stack.remove(entry);
        if (!entry.stopped) {
            entry.controller.pause().stop();
        }
        entry.controller.destroy();
        // Android keeps a result for the requester until it resumes; here the result is dropped
        // unless the requester is on top right now.
        if (entry.requestCode >= 0 && entry.requester != null && current() == entry.requester) {
            ShadowActivity finished = shadowOf(entry.controller.get());
            shadowOf(entry.requester).callOnActivityResult(entry.requestCode, finished.getResultCode(), finished.getResultIntent());
        }
        Entry top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.stopped && !top.controller.get().isFinishing()) {
            top.controller.restart().resume();
            top.stopped = false;
        }
    }

    /** The texts a person sees on the current screen, the items of lists and spinners included. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), texts);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
