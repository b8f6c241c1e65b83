/*
 * Tests the launcher splash (Start) and the title screen (CombatPalm). The splash hands over to
 * the title after 1500 ms. The title's buttons change color while pressed, and a release acts on
 * them. Releasing the start button opens a difficulty dialog whose chosen item sets the static
 * CombatView.level and starts PlayCombatPalm, while releasing the record button starts RecodeAct
 * without a dialog. Colors are checked by exact value at fixed pixels of drawn bitmaps.
 */
package jp.syrenia.combatpalm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleTest {

    /**
     * TITLE is the background color; START and RECORD are the buttons at rest, and the _ON colors
     * are the buttons while pressed.
     */
    static final int TITLE = 0xFF1A2A4A;
    static final int START = 0xFF2E7D32;
    static final int START_ON = 0xFFF9A825;
    static final int RECORD = 0xFF1565C0;
    static final int RECORD_ON = 0xFFEF6C00;

    private View title() throws Exception {
        return Host.content(Host.open(new Intent(RuntimeEnvironment.getApplication(), CombatPalm.class)));
    }

    /** Presses and releases the start button, and returns the dialog that opens. */
    private AlertDialog difficulty() throws Exception {
        View title = title();
        // (140, 410) lies on the start button, whose color is sampled at (132, 402).
        Host.touch(title, MotionEvent.ACTION_DOWN, 140, 410);
        Host.touch(title, MotionEvent.ACTION_UP, 140, 410);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void splashShowsItsLayoutThenOpensTheTitleAfter1500ms() throws Exception {
        Activity splash = Host.open(Host.launcher());
        assertTrue(splash instanceof Start);
        assertEquals(TITLE, Host.draw(splash.getWindow().getDecorView()).getPixel(240, 400));
        // Nothing is started after 1450 ms, and the extra 50 ms reaching 1500 brings the title's
        // intent.
        Host.pass(1450);
        assertNull(Host.started());
        Host.pass(50);
        assertEquals(CombatPalm.class.getName(), Host.started().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void titleDrawsItsButtonsPressedUntilRelease() throws Exception {
        View title = title();
        Bitmap screen = Host.draw(title);
        assertEquals(TITLE, screen.getPixel(240, 100));
        // The far corner near the bottom right still shows the background.
        assertEquals(TITLE, screen.getPixel(470, 755));
        assertEquals(START, screen.getPixel(132, 402));
        assertEquals(RECORD, screen.getPixel(22, 652));

        Host.touch(title, MotionEvent.ACTION_DOWN, 140, 410);
        assertEquals(START_ON, Host.draw(title).getPixel(132, 402));
        Host.touch(title, MotionEvent.ACTION_UP, 140, 410);
        assertEquals(START, Host.draw(title).getPixel(132, 402));
    }

    @Test
    public void aLevelOfTheDifficultyDialogStartsTheGame() throws Exception {
        CombatView.level = 0;
        AlertDialog dialog = difficulty();
        assertEquals("Difficulty", shadowOf(dialog).getTitle().toString());
        assertArrayEquals(new CharSequence[] {"EASY", "MEDIUM", "HARD", "go back"},
                shadowOf(dialog).getItems());
        // The item index becomes the level: item 2, HARD, sets level 2 and starts the game.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(2, CombatView.level);
        assertEquals(PlayCombatPalm.class.getName(), Host.started().getComponent().getClassName());
    }

    @Test
    public void goBackOnlyClosesTheDialog() throws Exception {
        // The level starts at 1 so that an unchanged level is visible after go back.
        CombatView.level = 1;
        AlertDialog dialog = difficulty();
        shadowOf(dialog).clickOnItem(3);
        assertFalse(dialog.isShowing());
        assertEquals(1, CombatView.level);
        assertNull(Host.started());
    }

    @Test
    public void releaseOnTheRecordButtonOpensTheRecords() throws Exception {
        View title = title();
        // (30, 660) lies on the record button, whose color is sampled at (22, 652).
        Host.touch(title, MotionEvent.ACTION_DOWN, 30, 660);
        assertEquals(RECORD_ON, Host.draw(title).getPixel(22, 652));
        Host.touch(title, MotionEvent.ACTION_UP, 30, 660);
        assertEquals(RecodeAct.class.getName(), Host.started().getComponent().getClassName());
        // A null latest dialog shows that the record button opened no dialog in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
