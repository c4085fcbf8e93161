package small.darcher.free.calculator.widget.co;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, not a test: it asserts nothing. Android code runs only in a host, so this
 * starts the launcher activity under Robolectric, adds the home-screen widget as a device would,
 * then taps the views named in -Dkeys (R.id names, looked up in a dialog on top first; "name:N"
 * taps row N of a list; BACK presses Back). With -Dwidget=true the taps go to the widget. It prints
 * the latest toast and every shown TextView of what is on top, and saves its picture to
 * target/screen.png. Run: mvn -q test -Dtest=Launch -Dkeys="b1 dodawnie b2 rowna"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Test
    public void run() throws Exception {
        stack.push(Robolectric.buildActivity(StartActivity.class).setup());
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        widgetId = widgets.createWidget(WidgetProvider3.class, R.layout.loading);
        boolean onWidget = Boolean.getBoolean("widget");
        for (String key : System.getProperty("keys", "").trim().split("\\s+")) {
            if (!key.isEmpty()) {
                tap(key, onWidget);
                shadowOf(Looper.getMainLooper()).idle();
                follow();
            }
        }
        View top = onWidget ? widgets.getViewFor(widgetId) : topView();
        if (onWidget) {
            // A home screen shows the widget in a window of its own.
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(top);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        print(top, top);
        save(top);
    }

    private void tap(String key, boolean onWidget) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean dialogShown = dialog != null && dialog.isShowing();
        if (key.equals("BACK")) {
            if (dialogShown) dialog.dismiss();
            else stack.peek().get().onBackPressed();
            return;
        }
        String[] nameRow = key.split(":");
        int id = id(nameRow[0]);
        View view = dialogShown ? dialog.findViewById(id) : null;
        if (view == null) {
            view = (onWidget ? widgets.getViewFor(widgetId) : stack.peek().get().getWindow().getDecorView()).findViewById(id);
        }
        if (nameRow.length > 1) {
            ListView list = (ListView) view;
            int row = Integer.parseInt(nameRow[1]);
            list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        } else {
            view.performClick();
        }
    }

    private static int id(String name) throws Exception {
        try {
            return R.id.class.getField(name).getInt(null);
        } catch (NoSuchFieldException e) {
            return android.R.id.class.getField(name).getInt(null);
        }
    }

    /** Puts each activity the app started on top, and takes finished ones off, as a device does. */
    private void follow() throws Exception {
        while (true) {
            Intent started = shadowOf(stack.peek().get()).getNextStartedActivity();
            if (started == null) started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                ActivityController<? extends Activity> below = stack.peek();
                below.pause();
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                stack.push(Robolectric.buildActivity(type, started).setup());
                below.stop();
            } else if (stack.peek().get().isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause();
                stack.peek().restart().resume();
                done.stop().destroy();
            } else if (started == null) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View topView() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return stack.peek().get().getWindow().getDecorView();
    }

    private static void print(View view, View root) {
        for (View v = view; v != root; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) return;
        }
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String name = view.getId() == View.NO_ID ? "-" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), root);
        }
    }

    private static void save(View view) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
