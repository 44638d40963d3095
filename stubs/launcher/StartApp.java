/*
 * Launcher for stubs/start: opens the manifest's launcher screen under Robolectric, which stands
 * in for the device. It does the device's part only: the device gets an ANDROID_ID, as a real one
 * has, then the screen is opened, its list left to load, and what it shows (each row's texts and
 * the toasts) printed. Surefire runs it only when asked for by name (-Dtest=StartApp).
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private int toastsSeen;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "start-device");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Opening " + screen.getSimpleName());
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        printToasts();

        // Runs the main thread's work as it comes, until nothing has come for a second.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 60000;
        while (System.currentTimeMillis() - quietSince < 1000 && System.currentTimeMillis() < deadline) {
            if (looper.isIdle()) {
                Thread.sleep(20);
            } else {
                // Runs one task at a time, so the toasts from each task are printed as they
                // appear.
                looper.runOneTask();
                printToasts();
                quietSince = System.currentTimeMillis();
            }
        }

        List<RecyclerView> lists = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), RecyclerView.class, lists);
        for (RecyclerView list : lists) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 100000);
            for (int i = 0; i < list.getChildCount(); i++) {
                List<TextView> texts = new ArrayList<>();
                collect(list.getChildAt(i), TextView.class, texts);
                StringBuilder row = new StringBuilder("Row " + (i + 1) + ":");
                for (TextView text : texts) {
                    if (text.getVisibility() == View.VISIBLE) {
                        row.append(" [").append(text.getText().toString().replace('\n', ' ')).append(']');
                    }
                }
                System.out.println(row);
            }
        }
    }

    private void printToasts() {
        for (; toastsSeen < ShadowToast.shownToastCount(); toastsSeen++) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) {
            into.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
    }
}
