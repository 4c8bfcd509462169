package de.melteza.mobilesecurity.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GDDialogFragmentTest {

    private final List<String> calls = new ArrayList<>();

    private DialogInterface.OnClickListener click(final String name) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                calls.add(name + which);
            }
        };
    }

    private AlertDialog show(AppCompatActivity activity, GDDialogFragment fragment) {
        fragment.show(activity.getSupportFragmentManager(), "TAG");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) fragment.getDialog();
    }

    /** Each button calls its own listener; a button without listener is left out. */
    @Test
    public void buttonsCallTheirListeners() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        GDDialogFragment fragment = GDDialogFragment.newInstance(activity, "title", "message", "email", "question",
                "cancel", click("pos"), click("neg"), click("neutral"));
        AlertDialog dialog = show(activity, fragment);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[neutral" + DialogInterface.BUTTON_NEUTRAL + "]", calls.toString());
        assertEquals("question", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        calls.clear();
        GDDialogFragment request = GDDialogFragment.newInstance(activity, "title", "ok", "request",
                click("ok"), null, null, new View(activity));
        dialog = show(activity, request);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[ok" + DialogInterface.BUTTON_POSITIVE + "]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    /** The static setters act on the instance made last; cancelling reaches the cancel listener. */
    @Test
    public void staticSettersConfigureTheLastInstance() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        GDDialogFragment.newInstance(activity, "old", "message", "ok", click("old"));
        GDDialogFragment fragment = GDDialogFragment.newInstance(activity);
        GDDialogFragment.setTitle("Edit");
        GDDialogFragment.setPositiveButton("Done", click("done"));
        GDDialogFragment.setNegativeButton("Cancel", click("cancel"));
        final boolean[] cancelled = {false};
        GDDialogFragment.setmOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelled[0] = true;
            }
        });
        AlertDialog dialog = show(activity, fragment);
        assertEquals("Done", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled[0]);
        assertTrue(calls.isEmpty());
    }
}
