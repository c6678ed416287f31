package in.elmeno.potolo;

import android.content.Intent;
import android.widget.TextView;

import backend.StubServer;
import in.elmeno.potolo.activity.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, on Robolectric, against the stub server, and prints what
 * the home screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        System.setProperty("potolo.server", server.root());
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        TestSupport.finishBackgroundWork();
        TextView address = activity.findViewById(R.id.main_inputbox_input);
        System.out.println("Address bar: [" + address.getText() + "] (" + address.getHint() + ")");
        System.out.println("Shortcuts: " + TestSupport.shortcutNames(activity));
        System.out.println("News: " + TestSupport.newsNames(activity));
        server.stop();
    }
}
