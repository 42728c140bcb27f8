package com.callevex.tvseries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.callevex.tvseries.activity.LauncherActivity;
import com.callevex.tvseries.adapter.MediaSeriesMAdapter;
import com.callevex.tvseries.prefs.AppPrefs;
import com.callevex.tvseries.spider.ModuleSpider;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lib.net.NetClient;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a device would, for the start runner and the tests: the backend stand-in on a
 * free port of 127.0.0.1 (set as the app's project host), LauncherActivity first, every started activity on a back stack, and
 * keys, clicks, text and back as a user gives them.
 */
public class AppDriver {
    public final BackendServer server;
    /** Intents the app started for other apps (no component of its own): an install prompt, a web page. */
    public final List<Intent> outside = new ArrayList<>();
    /**
     * The back stack: the last entry is the screen in front. open pushes, follow() removes
     * finished screens, and stop() empties it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public AppDriver() throws Exception {
        // Serves the data file named by -Dbackend.data unchanged.
        this(new File(System.getProperty("backend.data")));
    }

    /** The stand-in serving a changed copy of its data file (more media, a part left out, ...). */
    public AppDriver(Consumer<JsonObject> change) throws Exception {
        // The change edits a parsed copy, so the file on disk is never written.
        this(changedData(change));
    }

    /** For a changed data file: count more media of source like its first one, named name + 1..count (load-more needs pages). */
    public static void addMedia(JsonObject data, String source, String name, int count) {
        // Needs at least one medium of source in data, since model is copied. For example, source
        // csp_zxzj, name 夜行 and count 25 add ids csp_zxzj-1..csp_zxzj-25 named 夜行1..夜行25.
        JsonArray media = data.getAsJsonArray("media");
        JsonObject model = null;
        for (JsonElement m : media) {
            // Only the first medium of source becomes the model.
            if (model == null && source.equals(m.getAsJsonObject().get("source").getAsString())) {
                model = m.getAsJsonObject();
            }
        }
        for (int i = 1; i <= count; i++) {
            // A deep copy, so setting id and name touches neither the model nor the earlier
            // copies.
            JsonObject copy = model.deepCopy();
            copy.addProperty("id", source + "-" + i);
            copy.addProperty("name", name + i);
            copy.addProperty("hot", 0);
            copy.addProperty("banner", false);
            media.add(copy);
        }
    }

    /**
     * A temporary file deleted when the JVM exits, so every driver made with a change gets its own
     * file.
     */
    private static File changedData(Consumer<JsonObject> change) throws Exception {
        File original = new File(System.getProperty("backend.data"));
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(original.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(data);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private AppDriver(File data) throws Exception {
        // ButterKnife ignores clicks until its re-enable, posted at a click, has run: a test that
        // ended right after a click would leave every later test's clicks ignored
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // as in a new process, no spider that ModuleSpider made for an earlier test's stand-in (its address)
        ((Map<?, ?>) ReflectionHelpers.getStaticField(ModuleSpider.class, "instances")).clear();
        server = new BackendServer(0, data, new File(System.getProperty("module.jar")));
        server.start();
        // the app's own host switch (HostProbe): a stored project host wins over the default
        AppPrefs.setProjectHost(server.baseUrl());
        // Order matters: the host is stored, AppConfig rereads it, and only then is NetClient
        // given the new baseUrl. Any other order leaves NetClient on the old address.
        AppConfig.refreshBaseUrl();
        NetClient.init(RuntimeEnvironment.getApplication(), AppConfig.baseUrl);
    }

    public AppDriver launch() {
        // a TV has no touch mode: focusable items take the focus
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // nor a phone's radio (PhoneUtils.isPhone)
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        // LauncherActivity becomes the bottom of the stack.
        return open(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
    }

    /** Starts the app and waits for home with nothing in front of it: what shows over it (notice, update) is closed with back. */
    public AppDriver launchHome() throws InterruptedException {
        // Up to 20 s for home, then 2.5 s so that whatever shows over it has time to appear.
        launch().waitFor(MainActivity.class, 20000).waitFor(2500);
        // At most 5 backs, so a dialog that back does not close cannot keep this looping.
        for (int i = 0; i < 5 && frontDialog() != null; i++) {
            back().waitFor(300);
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public AppDriver open(Intent intent) {
        try {
            // Only for intents naming a class of this app; follow() sends the others to outside.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // As on a device, the screen in front is paused before the new one is created and
            // resumed above it.
            if (!stack.isEmpty()) {
                top().pause();
            }
            // setup() takes the activity through create, start and resume, and makes it visible.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity activity() {
        return top().get();
    }

    /** Lets the app's threads and the main looper run for about ms, then follows started and finished activities. */
    public AppDriver waitFor(long ms) throws InterruptedException {
        // Runs in steps of 50 ms. Real sleep lets the app's background threads answer, and the
        // looper advances by the same time. ms is rounded up, so 120 gives 3 steps (150 ms); 0 or
        // less does nothing.
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            follow();
        }
        return this;
    }

    /** Waits until the screen in front is an activity of cls; fails after ms. */
    public AppDriver waitFor(Class<? extends Activity> cls, long ms) throws InterruptedException {
        // Returns at once if cls is already in front. Otherwise it checks every 100 ms, so ms 2000
        // allows up to 20 waits.
        for (long t = 0; !cls.isInstance(activity()); t += 100) {
            if (t >= ms) {
                throw new AssertionError("no " + cls.getSimpleName() + " after " + ms + " ms: " + describe());
            }
            waitFor(100);
        }
        return this;
    }

    /** Waits until done holds (e.g. an answer has arrived); fails after ms. */
    public AppDriver waitUntil(BooleanSupplier done, long ms) throws InterruptedException {
        // The same 100 ms polling as waitFor(cls, ms); done is checked before any wait.
        for (long t = 0; !done.getAsBoolean(); t += 100) {
            if (t >= ms) {
                throw new AssertionError("not done after " + ms + " ms: " + describe());
            }
            waitFor(100);
        }
        return this;
    }

    private void follow() {
        Intent next;
        // All started intents are taken before finished screens are removed, so a screen that
        // starts another and finishes leaves the new one in front.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                open(next);
            } else {
                outside.add(next);
            }
        }
        // Walks backwards, so removing an entry does not shift the entries still to check.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                // Only the top screen was resumed: only it needs a pause, and only its leaving
                // resumes the one below.
                boolean wasTop = i == stack.size() - 1;
                ActivityController<? extends Activity> done = stack.remove(i);
                (wasTop ? done.pause() : done).stop().destroy();
                if (wasTop && !stack.isEmpty()) {
                    top().resume();
                }
            }
        }
    }

    /** The dialog in front of the screen: the last shown that still shows of its dialogs or of those made without an activity (a loading dialog may have come and gone over it). */
    private Dialog frontDialog() {
        // Walks from the last shown, so a loading dialog that came and went does not hide the one
        // under it.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = owner(dialog.getContext());
            // Dialogs of screens lower in the stack are skipped. Dialogs made with a non-activity
            // context count for any screen.
            if (dialog.isShowing() && (owner == activity() || !(owner instanceof Activity))) {
                return dialog;
            }
        }
        return null;
    }

    /** The activity a dialog was made for: its context, unwrapped (a dialog wraps it in its theme). */
    private static Context owner(Context context) {
        // Stops at the first Activity, or at a context that wraps nothing.
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private View root() {
        Dialog dialog = frontDialog();
        if (dialog != null) {
            // While a dialog is in front, views, focus and keys are looked up in its window.
            return dialog.getWindow().getDecorView();
        }
        return activity().getWindow().getDecorView();
    }

    /** The view holding the focus in the front window (dialog or screen), or null. */
    public View focused() {
        return root().findFocus();
    }

    /** A key press; arrows that nothing consumes move the focus as the system does. */
    public AppDriver key(int keyCode) {
        // Taken before dispatch, so the focus move stays in the window that got the key, even if
        // the key opens or closes a dialog.
        View root = root();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        // Dispatched to the dialog or activity rather than to a view, so their own key handling
        // runs first.
        boolean handled = dialogOrActivityDispatch(down);
        dialogOrActivityDispatch(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        // Keys other than the four arrows give 0 and never move the focus.
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        // Only arrows that nothing handled move the focus.
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        return this;
    }

    private boolean dialogOrActivityDispatch(KeyEvent event) {
        Dialog dialog = frontDialog();
        if (dialog != null) {
            return dialog.dispatchKeyEvent(event);
        }
        return activity().dispatchKeyEvent(event);
    }

    public View view(String idName) {
        // An unknown name gives id 0, which finds no view and ends in the exception below.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        View view = root().findViewById(id);
        if (view == null) {
            // Falls back to the screen when the front dialog lacks the view.
            view = activity().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + describe());
        }
        return view;
    }

    public AppDriver click(String idName) {
        view(idName).performClick();
        return this;
    }

    /** Clicks the shown view (item, button) that holds a text view showing text. */
    public AppDriver clickText(String text) {
        // The first match in depth-first order, among shown views only.
        View view = findText(root(), text);
        // Climbs from the text view to the nearest ancestor with a click listener, e.g. the item
        // around a title.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing to click showing " + text + " on " + describe());
        }
        view.performClick();
        return this;
    }

    private static View findText(View view, String text) {
        // A hidden view hides its whole subtree.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public AppDriver type(String idName, String text) {
        ((EditText) view(idName)).setText(text);
        return this;
    }

    /**
     * The text of the QR code an ImageView of the screen shows (native graphics only); fails after 5 s without one.
     * The image is the code itself, as drawn: read as such (PURE_BARCODE), since the camera's finder-pattern
     * search misreads about one clean code in 150 (the address in it, with its random port, decides which).
     */
    public String qr(String idName) throws Exception {
        // Retries every 100 ms; once past 5 s, the last failure (no bitmap drawable, or no code
        // read) is thrown.
        for (long t = 0; ; t += 100) {
            try {
                Bitmap bitmap = ((BitmapDrawable) ((ImageView) view(idName)).getDrawable()).getBitmap();
                // Pixels row by row, with stride equal to the width.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))),
                        Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            } catch (Exception notYet) {
                // the code comes from the stand-in: no image or a placeholder until it has answered
                if (t >= 5000) throw notYet;
                waitFor(100);
            }
        }
    }

    /** Posts a form (name, value, ...) as a phone's browser does on the stand-in's pages; the page it answers. */
    public String post(String url, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form alternates name, value; an odd count fails on the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        // A fresh client per post; the response is closed by try-with-resources.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).post(body.build()).build()).execute()) {
            return response.body().string();
        }
    }

    public AppDriver back() {
        // Back goes to the dialog in front first, as on a device.
        Dialog dialog = frontDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            activity().onBackPressed();
        }
        return this;
    }

    /** The visible texts of the screen (or of the dialog in front of it). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // The screen's texts first, then the front dialog's, so both are included.
        collect(activity().getWindow().getDecorView(), texts);
        Dialog dialog = frontDialog();
        if (dialog != null) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Whether the screen (or the dialog in front of it) shows all these texts. */
    public boolean shows(String... texts) {
        // Each text must equal a whole TextView text; a duplicate needs only one match.
        return texts().containsAll(Arrays.asList(texts));
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        // Empty text views are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public String describe() {
        // Used in failure messages. Before launch the stack is empty and there is no activity to
        // name.
        return stack.isEmpty() ? "(no activity)" : activity().getClass().getSimpleName() + " " + texts();
    }

    /** Draws the screen (and a dialog in front of it) into a PNG. */
    public void screenshot(File file) throws Exception {
        View decor = activity().getWindow().getDecorView();
        // At least 1×1, since createBitmap refuses a zero size, as before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = frontDialog();
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            // The dialog is centred over the screen. For example, a 1920×1080 screen and an
            // 800×600 dialog give an offset of 560, 240.
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // file must have a parent directory; a bare name has none.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The titles in a poster list (a MediaSeriesMAdapter) of the screen, each with its state label if withState. */
    public List<String> items(String list, boolean withState) {
        // The list must be a RecyclerView whose adapter is a MediaSeriesMAdapter; otherwise the
        // cast fails.
        MediaSeriesMAdapter adapter = (MediaSeriesMAdapter) ((RecyclerView) view(list)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            items.add(adapter.getItem(i).getName() + (withState ? " " + adapter.getItem(i).getState() : ""));
        }
        return items;
    }

    /** Ends the activities still open (they would stay registered in the app's statics for the next test) and the stand-in. */
    public void stop() {
        // Pops from the top; only the first popped was resumed, so only it is paused.
        for (boolean top = true; !stack.isEmpty(); top = false) {
            ActivityController<? extends Activity> open = stack.remove(stack.size() - 1);
            try {
                (top ? open.pause() : open).stop().destroy();
            } catch (RuntimeException ignored) {
                // a screen that fails to close leaves the others to close
            }
        }
        server.stop();
    }
}
