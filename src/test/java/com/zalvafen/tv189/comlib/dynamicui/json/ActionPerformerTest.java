/*
 * Drives ActionPerformer with JSON argument strings and checks, through Robolectric shadows, which
 * intents it starts or broadcasts. setArguments must come before invoke. The type field selects
 * the handling: activity, component, package or broadcast. An unsupported type or missing
 * arguments surface as subclasses of PerformException.
 */
package com.zalvafen.tv189.comlib.dynamicui.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActionPerformerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A fresh performer is made for each call, so no arguments carry over between cases.
     */
    private void perform(String json) {
        ActionPerformer performer = new ActionPerformer();
        performer.setArguments(json);
        performer.invoke(app);
    }

    @Test
    public void startsActivitiesAndSendsBroadcasts() {
        // The JSON uses single quotes and unquoted keys. dataUrl is expected as the intent's data
        // and each field of extra as a string extra.
        perform("{type:'activity',action:'android.intent.action.VIEW',dataUrl:'http://127.0.0.1/a',extra:{id:'7'}}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/a"), started.getData());
        assertEquals("7", started.getStringExtra("id"));

        // The component case runs against an Activity, not the application, so the started intent
        // is read from that activity's shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ActionPerformer performer = new ActionPerformer();
        performer.setArguments("{type:'component',component:'com.zalvafen.dzcj.ui.BaseActivity'}");
        performer.invoke(activity);
        assertEquals("com.zalvafen.dzcj.ui.BaseActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The package is resolved to an activity to start; for the app's own package that is
        // SplashActivity.
        perform("{type:'package',apppkg:'com.zalvafen.dzcj'}");
        assertEquals("com.zalvafen.dzcj.ui.SplashActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        perform("{type:'broadcast',action:'com.zalvafen.TEST',extra:{k:'v'}}");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Broadcasts pile up over the whole test, so the last entry is the one just sent.
        assertEquals("v", sent.get(sent.size() - 1).getStringExtra("k"));
    }

    @Test
    public void reportsWhatItCannotPerform() {
        // An unknown type and an activity without an action are both argument errors. A missing
        // package and a missing class each raise their own exception type.
        expect(ActionPerformer.ArgumentsErrorException.class, "{type:'service'}");
        expect(ActionPerformer.AppNotInstallException.class, "{type:'package',apppkg:'no.such.app'}");
        expect(ActionPerformer.ComponentNotFoundException.class, "{type:'component',component:'no.Such'}");
        expect(ActionPerformer.ArgumentsErrorException.class, "{type:'activity'}");
    }

    private void expect(Class<?> type, String json) {
        try {
            perform(json);
            // fail is reached only if perform threw nothing. The AssertionError it raises is not a
            // PerformException, so the catch below lets it through.
            fail(json);
        } catch (ActionPerformer.PerformException e) {
            // The json string labels the assertion, so a mismatch names the case that failed.
            assertEquals(json, type, e.getClass());
        }
    }
}
