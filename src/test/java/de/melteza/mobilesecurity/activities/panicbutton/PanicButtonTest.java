package de.melteza.mobilesecurity.activities.panicbutton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.melteza.mobilesecurity.TestDatabase;
import de.melteza.mobilesecurity2g.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;


/** The panic button: pressing the widget, the countdown and editing a profile. */
@RunWith(RobolectricTestRunner.class)
public class PanicButtonTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PanicProfilesDB db;

    @Before
    public void setUp() throws Exception {
        TestDatabase.fresh();
        db = new PanicProfilesDB(app);
        WidgetDialogActivity.DURATION = 1;
    }

    @After
    public void tearDown() {
        WidgetDialogActivity.DURATION = 5;
    }

    private int profileWithSms(int widgetId) {
        int id = (int) db.addPanicProfile(new PanicProfile(0, "Help", 1, widgetId));
        db.addPanicAction(new PanicAction(0, "Text message", id, PanicAction.TYPE_SMS, "Help me", "+4917012345"));
        return id;
    }

    private Intent pressWidget(ShadowAppWidgetManager widgets, int widgetId) {
        widgets.getViewFor(widgetId).findViewById(R.id.panic_widget_button).performClick();
        Intent countdown = shadowOf(app).getNextStartedActivity();
        assertEquals(WidgetDialogActivity.class.getName(), countdown.getComponent().getClassName());
        return countdown;
    }

    private static void awaitCountdownEnd() throws InterruptedException {
        for (int i = 0; i < 50 && !WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING; i++) {
            Thread.sleep(20);
        }
        for (int i = 0; i < 300 && WidgetDialogActivity.WIDGET_THREAD_IS_RUNNING; i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A press shows the countdown; when it runs out the profile's SMS goes out, Stop sends nothing. */
    @Test
    public void widgetPressCountsDownAndSendsTheProfilesSms() throws Exception {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int widgetId = widgets.createWidget(PanicButtonProviderSmall.class, R.layout.panic_widget_small);
        profileWithSms(widgetId);
        SmsManager sms = SmsManager.getDefault();

        WidgetDialogActivity dialog = Robolectric.buildActivity(WidgetDialogActivity.class, pressWidget(widgets, widgetId)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        awaitCountdownEnd();
        assertEquals("+4917012345", shadowOf(sms).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Help me", shadowOf(sms).getLastSentTextMessageParams().getText());
        assertEquals("0", ((TextView) dialog.findViewById(R.id.textView3)).getText().toString());
        assertTrue(dialog.isFinishing());

        shadowOf(sms).clearLastSentTextMessageParams();
        dialog = Robolectric.buildActivity(WidgetDialogActivity.class, pressWidget(widgets, widgetId)).setup().get();
        dialog.findViewById(R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitCountdownEnd();
        assertNull(shadowOf(sms).getLastSentTextMessageParams());
    }

    /** Editing a profile: new title and colour, a changed action text; Done stores them and redraws the widgets. */
    @Test
    public void editingAProfileStoresTitleColourAndActions() {
        int id = profileWithSms(7);
        Activity activity = Robolectric.buildActivity(WidgetConfigActivity.class,
                new Intent(app, WidgetConfigActivity.class).putExtra("widgetId", 7)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText title = (EditText) activity.findViewById(R.id.editTextName);
        assertEquals("Help", title.getText().toString());

        title.setText("Home");
        ((android.view.ViewGroup) activity.findViewById(R.id.colors_layout)).getChildAt(3).performClick();
        ListView actions = (ListView) activity.findViewById(R.id.listView);
        actions.getAdapter().getView(0, null, actions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog edit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.editTextContent)).setText("Call the police");
        edit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View done = ((android.view.ViewGroup) activity.findViewById(R.id.button_layout)).getChildAt(2);
        done.performClick();

        PanicProfile saved = db.getPanicProfileByWidgetId(7);
        assertEquals("Home", saved.getTitle());
        assertEquals(3, saved.getColor());
        assertEquals("Call the police", db.getAllPanicActionsById(app, id).get(0).getContent());
        assertEquals(MiniCallWidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Placing a new widget: the editor opens the add-action wizard (sender name, type, text, recipient);
     * Done keeps the widget and binds the profile to it.
     */
    @Test
    public void newWidgetIsSetUpThroughTheWizard() {
        Activity config = Robolectric.buildActivity(WidgetConfigActivity.class, new Intent(app, WidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 12)).setup().get();
        Intent step = shadowOf(config).getNextStartedActivity();
        Activity one = Robolectric.buildActivity(PanicActionWizardOne.class, step).setup().get();
        one.findViewById(R.id.buttonEmail).performClick();
        assertNull(shadowOf(config).getNextStartedActivity());
        ((EditText) one.findViewById(R.id.editTextPanicSender)).setText("Anna");
        one.findViewById(R.id.buttonEmail).performClick();

        Activity two = Robolectric.buildActivity(PanicActionWizardTwo.class, shadowOf(config).getNextStartedActivity()).setup().get();
        ((EditText) two.findViewById(R.id.editTextContent)).setText("Help me");
        ((EditText) two.findViewById(R.id.editTextContentHeader)).setText("Panic");
        two.findViewById(R.id.buttonAdd).performClick();
        Activity three = Robolectric.buildActivity(PanicActionWizardThree.class, shadowOf(config).getNextStartedActivity()).setup().get();
        ((EditText) three.findViewById(R.id.editTextNumber)).setText("friend@mail.example");
        three.findViewById(R.id.buttonAdd).performClick();
        assertTrue(one.isFinishing() && three.isFinishing());

        shadowOf(Looper.getMainLooper()).idle();
        ((android.view.ViewGroup) config.findViewById(R.id.button_layout)).getChildAt(2).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals(12, shadowOf(config).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        PanicProfile profile = db.getPanicProfileByWidgetId(12);
        PanicAction mail = db.getAllPanicActionsById(app, profile.getId()).get(0);
        assertEquals(PanicAction.TYPE_MAIL, mail.TYPE);
        assertEquals("friend@mail.example", mail.getContact());
        assertEquals("Help me", mail.getContent());
    }
}
