package com.selvavan.global.angelaeyes.viewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: the texts a screen shows, in view order; typing; waiting for the stand-in's answers. */
public final class Screen {
    private Screen() {
    }

    /** The texts shown on a screen (an activity) or in a view. */
    public static String text(Object at) {
        StringBuilder out = new StringBuilder();
        collect(root(at), out);
        return out.toString().trim();
    }

    /** The text of the view id on a screen or in a view. */
    public static String text(Object at, int id) {
        return ((TextView) root(at).findViewById(id)).getText().toString();
    }

    static View root(Object at) {
        return at instanceof Activity ? ((Activity) at).getWindow().getDecorView() : (View) at;
    }

    /** Types into fields: id, text, id, text ... */
    public static void type(Object at, Object... fields) {
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) root(at).findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
    }

    /** The text of the latest toast (the app's toasts carry their own view), or null. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : t.getView() instanceof TextView ? ((TextView) t.getView()).getText().toString()
                : t.getView() != null ? text(t.getView()) : ShadowToast.getTextOfLatestToast();
    }

    /** The latest alert dialog's message, or null. */
    public static String message() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : String.valueOf(shadowOf(d).getMessage());
    }

    /** Taps a button of the latest alert dialog (DialogInterface.BUTTON_POSITIVE ...); the click goes on through the main looper. */
    public static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** All the texts the latest alert dialog shows ("" when none was shown). */
    public static String dialogText() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : text(d.getWindow().getDecorView());
    }

    /**
     * Lets the stand-in's threads answer and the main looper run what they post, until the
     * condition holds or the time is up; returns the condition.
     */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** As waitFor (up to 3 s), with the app's clock running too (its delayed posts). */
    public static boolean until(BooleanSupplier condition) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        }, 3000);
    }

    /** Lets ms of the app's time pass, the stand-in's threads answering meanwhile. */
    public static void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            waitFor(() -> false, 20);
        }
    }

    private static void collect(View view, StringBuilder out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
