/*
 * Robolectric tests of MainActivity's overlay views: the advice picture, the age and service
 * icons, and their dialogs. A fresh activity is set up before each test, and the main looper's
 * clock is advanced by hand, so every timing is checked exactly. Advice stays up for three
 * seconds, then sets userReady and reveals the age icon. A tap on the age icon resumes the player
 * one second later. Scene readiness reported from another thread swaps the age icon for the
 * service icon. A failed or finished splash ad brings advice back.
 */
package com.jaltalor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.R;
import com.jaltalor.activity.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept so tests can drive lifecycle steps such as pause and resume on the
     * same activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View advice;
    private View ageIcon;
    private View serviceIcon;

    @Before
    public void launch()
    {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        advice = activity.findViewById(R.id.iv_advice);
        ageIcon = activity.findViewById(R.id.iv_age);
        serviceIcon = activity.findViewById(R.id.iv_service);
    }

    private static void idleFor(long millis)
    {
        // Moves the main looper's clock forward by the given time and runs every task that falls
        // due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void adviceShowsForThreeSecondsThenAgeIcon()
    {
        assertEquals(View.VISIBLE, advice.getVisibility());
        assertEquals(View.GONE, ageIcon.getVisibility());
        // At 2900 ms advice is still up and userReady is still false. The next 100 ms reach the
        // 3000 ms mark, where both change.
        idleFor(2900);
        assertEquals(View.VISIBLE, advice.getVisibility());
        assertFalse(App.getInst().userReady);
        idleFor(100);
        assertEquals(View.GONE, advice.getVisibility());
        assertTrue(App.getInst().userReady);
        assertEquals(View.VISIBLE, ageIcon.getVisibility());

        // advice showing again after that is hidden on resume
        advice.setVisibility(View.VISIBLE);
        // A pause followed by a resume is enough to hide advice that has become visible again.
        controller.pause().resume();
        assertEquals(View.GONE, advice.getVisibility());
    }

    @Test
    public void ageIconOpensOneDialogAndResumesPlayerASecondLater()
    {
        ageIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.age_detail), ((TextView) dialog.findViewById(R.id.tv_detail)).getText().toString());
        // A second tap while the dialog is open must not stack another dialog, so exactly one has
        // been shown.
        ageIcon.performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        idleFor(999);
        // The resume is logged under the UnityPlayer tag. Nothing is logged 999 ms after the tap,
        // and one more millisecond triggers the resume.
        assertTrue(ShadowLog.getLogsForTag("UnityPlayer").isEmpty());
        idleFor(1);
        assertEquals("resume", ShadowLog.getLogsForTag("UnityPlayer").get(0).msg);

        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serviceIconOpensOneDialogWithTwoLinks()
    {
        serviceIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView link = dialog.findViewById(R.id.tv_service_link);
        Spanned text = (Spanned) link.getText();
        assertEquals(app.getString(R.string.service_link), text.toString());
        // There are exactly two click spans. The loop checks that each one ends exactly where its
        // four-character phrase ends and that the phrase is coloured.
        assertEquals(2, text.getSpans(0, text.length(), ClickableSpan.class).length);
        String[][] links = {{"用户协议", app.getString(R.string.user_protocol)}, {"隐私政策", app.getString(R.string.privacy_policy)}};
        for (String[] phrase : links)
        {
            int start = text.toString().indexOf(phrase[0]);
            ClickableSpan span = text.getSpans(start, start + 4, ClickableSpan.class)[0];
            assertEquals(start + 4, text.getSpanEnd(span));
            ForegroundColorSpan color = text.getSpans(start, start + 4, ForegroundColorSpan.class)[0];
            assertEquals(app.getColor(R.color.blue_font), color.getForegroundColor());
            span.onClick(link);
            // peek leaves the intent in place so the next line can take it with
            // getNextStartedActivity. Taking it clears it before the next phrase is checked.
            assertEquals(WebActivity.class.getName(), shadowOf(activity).peekNextStartedActivity().getComponent().getClassName());
            assertEquals(phrase[1], shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        }

        serviceIcon.performClick();
        // Tapping again while the dialog is still showing adds no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sceneReadyLetsShowIconsSwapAgeIconForServiceIcon() throws Exception
    {
        // Lets the three-second advice finish first, so the age icon is showing.
        idleFor(3000);
        activity.showIcons();
        assertEquals(View.VISIBLE, ageIcon.getVisibility());
        // Before the scene is ready, showIcons shows only the age icon.
        assertEquals(View.GONE, serviceIcon.getVisibility());

        // the game calls from its own thread
        Thread game = new Thread(activity::onGameSceneInitOk);
        game.start();
        game.join();
        // The call made from another thread only posts work to the UI thread, so the flag stays
        // unchanged until the main looper runs that work.
        assertFalse(App.getInst().isGameSceneInitOk());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(App.getInst().isGameSceneInitOk());
        assertEquals(View.GONE, ageIcon.getVisibility());
        // Once that work has run, the flag is set and the service icon has replaced the age icon.
        assertEquals(View.VISIBLE, serviceIcon.getVisibility());

        activity.hideIcons();
        assertEquals(View.GONE, serviceIcon.getVisibility());
        activity.showIcons();
        // From then on, hide and show act on the service icon.
        assertEquals(View.VISIBLE, serviceIcon.getVisibility());
    }

    @Test
    public void splashAdFailureAndTimeOverShowAdvice()
    {
        // before initSdks the splash ad fails
        View failedAdvice = Robolectric.buildActivity(MainActivity.class).create().get().findViewById(R.id.iv_advice);
        // Advice is hidden first, so if it is visible below, that can only come from the splash
        // ad's failure handling, posted to the looper.
        failedAdvice.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, failedAdvice.getVisibility());

        // With the SDK now initialised, the splash ad does not fail, so advice has to come from
        // the ad's time running out instead.
        App.getInst().initSdks();
        Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(3000);
        // Clearing the flag lets the final check tell whether advice ran a second time. The extra
        // 2000 ms takes the clock to 5000 ms after setup.
        App.getInst().userReady = false;
        idleFor(2000);
        // the splash ad's time is over: showAdvice ran again
        assertTrue(App.getInst().userReady);
    }
}
