package com.selvavan.global.angelaeyes.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** The app's start as README runs it: the manifest's application, then its launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsSplashThenPrivacyAgreement() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PeekaViewApplication);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        System.out.println("== " + activity.getClass().getSimpleName() + "\n"
                + Screen.text(activity.getWindow().getDecorView()));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("first start shows the privacy agreement", dialog);
        String agreement = Screen.text(dialog.getWindow().getDecorView());
        System.out.println("== privacy agreement\n" + agreement);
        assertTrue(agreement.contains(activity.getString(R.string.login_user_privacy)));
    }
}
