/*
 * Drives the game activity through Host. Each test sets the static CombatView.level, opens
 * PlayCombatPalm and draws its PlayView into one 480x800 bitmap after every touch or frame, so a
 * color test at a pixel sees the latest screen. PlayView's private state (gamestatus, fly, Left_R,
 * Top_R, listR, listTe, pos_x and others) is read by reflection. The win and loss counts are
 * static fields of RecodeAct, saved to recode.txt through the RecodeActTest helpers, so the tests
 * that check them reset the counts first. The usual order is open, ready, then tick or playUntil.
 */
package jp.syrenia.combatpalm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import java.lang.reflect.Field;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * These are the values of gamestatus for each page; playUntil and the asserts compare against
     * them.
     */
    static final int START_PAGE = 0, DOING = 1, WON = 2, LOST = 3;
    /**
     * These are the fully opaque ARGB colors that the tests expect at sampled pixels, compared by
     * exact value.
     */
    static final int FIELD = 0xFF2E4D2E, READY = 0xFF2E7D32, READY_ON = 0xFFF9A825, OK_ON = 0xFFEF6C00;
    static final int SHIP = 0xFF00E5FF, ENEMY_SHOT = 0xFFFFEB3B, EXPLOSION = 0xFFFF6D00;
    static final int SHIP_LIFE = 0xFF4FC3F7, ENEMY_LIFE = 0xFFFF80AB;
    static final int LEVEL_TEXT = 0xFFFFFFFF, END_TEXT = 0xFFFF0000;

    /**
     * Every draw in a test goes into this one bitmap, the same size as Host.draw's.
     */
    private final Bitmap screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    private final Canvas canvas = new Canvas(screen);
    private PlayCombatPalm game;
    private PlayView view;

    /**
     * Looks up only fields declared on PlayView, so owner must be a PlayView. Primitive fields
     * come back boxed, which is why callers cast to int or float.
     */
    static Object field(Object owner, String name) throws Exception {
        Field field = PlayView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * The level is static and is set before the activity starts so that the game reads it. As the
     * title dialog's order shows, 0 is EASY and 2 is HARD.
     */
    private Intent play(int level) {
        CombatView.level = level;
        return new Intent(RuntimeEnvironment.getApplication(), PlayCombatPalm.class);
    }

    /**
     * The first draw puts the start page on the screen.
     */
    private void open(int level) throws Exception {
        game = Host.open(play(level));
        view = game.playView;
        view.draw(canvas);
    }

    private void touch(int action, float x, float y) {
        Host.touch(view, action, x, y);
        // Drawing after each touch lets a pressed button's color be checked at once.
        view.draw(canvas);
    }

    /** Presses and releases the ready button: play starts a second later. */
    private void ready() {
        // (180, 410) lies on the ready button, whose color is sampled at (175, 402).
        touch(MotionEvent.ACTION_DOWN, 180, 410);
        touch(MotionEvent.ACTION_UP, 180, 410);
        // The first test checks that gamestatus is DOING after this 999 ms pass.
        Host.pass(999);
    }

    /** Ticks of the game loop, each followed by a draw; a release before each fires. */
    private void tick(int ticks, boolean fire) {
        for (int i = 0; i < ticks; i++) {
            // The release goes to Host.touch directly, so it adds no draw of its own; only the
            // draw after the frame counts.
            if (fire) Host.touch(view, MotionEvent.ACTION_UP, 240, 600);
            Host.frame();
            view.draw(canvas);
        }
    }

    private void playUntil(int page, boolean fire) throws Exception {
        // Gives up after 2000 ticks; the assert that follows then reports the status actually
        // reached.
        for (int i = 0; i < 2000 && (int) field(view, "gamestatus") != page; i++) tick(1, fire);
        assertEquals(page, field(view, "gamestatus"));
        view.draw(canvas);
    }

    /** Drags the ship from where it is drawn to (x, y), and returns where it stands then. */
    private float[] drag(float x, float y) throws Exception {
        // fly holds the image index at 0 and the drawn x and y at 1 and 2. The press lands on the
        // ship and the move carries it.
        float[] fly = (float[]) field(view, "fly");
        touch(MotionEvent.ACTION_DOWN, fly[1], fly[2]);
        touch(MotionEvent.ACTION_MOVE, x, y);
        return new float[] {(float) field(view, "Left_R"), (float) field(view, "Top_R")};
    }

    private boolean shows(int color) {
        // Scans all 384,000 pixels for an exact match and stops at the first one.
        int[] pixels = new int[480 * 800];
        screen.getPixels(pixels, 0, 480, 0, 0, 480, 800);
        for (int pixel : pixels) if (pixel == color) return true;
        return false;
    }

    private AlertDialog gameOver() {
        // A press at (240, 300) turns the button at (175, 402) to OK_ON, and the release that
        // follows opens the dialog.
        touch(MotionEvent.ACTION_DOWN, 240, 300);
        assertEquals(OK_ON, screen.getPixel(175, 402));
        touch(MotionEvent.ACTION_UP, 240, 300);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GameOver", shadowOf(dialog).getTitle().toString());
        // clickOnItem indices follow this order: 0 plays again, 1 opens the records, 2 goes back.
        assertArrayEquals(new CharSequence[] {"Play again", "Record", "Back to title"}, shadowOf(dialog).getItems());
        return dialog;
    }

    @Test
    public void theStartPageShowsTheReadyButtonAndItsReleaseStartsPlayASecondLater() throws Exception {
        open(0);
        assertEquals(FIELD, screen.getPixel(240, 500));
        assertEquals(READY, screen.getPixel(175, 402));
        touch(MotionEvent.ACTION_DOWN, 180, 410);
        assertEquals(READY_ON, screen.getPixel(175, 402));
        touch(MotionEvent.ACTION_UP, 180, 410);
        Host.pass(999);
        view.draw(canvas);
        assertEquals(DOING, field(view, "gamestatus"));
        // No enemy shot is drawn at the start of play, and one is drawn within six ticks.
        assertFalse(shows(ENEMY_SHOT));
        tick(6, false);
        assertTrue(shows(ENEMY_SHOT));
    }

    @Test
    public void playMovesTheShipFiresHitsAndDraws() throws Exception {
        open(0);
        ready();
        // The life bars are sampled at x 63 (8 + 50 + 5) on row 720 and x 375 (420 - 50 + 5) on
        // row 20.
        assertEquals(SHIP_LIFE, screen.getPixel(8 + 2 * 25 + 5, 720));
        assertEquals(ENEMY_LIFE, screen.getPixel(420 - 2 * 25 + 5, 20));
        assertTrue(shows(LEVEL_TEXT));
        // A target inside the allowed area is reached exactly, with a tolerance of 0.
        assertArrayEquals(new float[] {200, 600}, drag(200, 600), 0);
        assertEquals(SHIP, screen.getPixel(200, 600));

        tick(1, true);
        tick(1, true);
        tick(1, true);
        // Three firing ticks leave two bullets in listR.
        assertEquals(2, ((List<?>) field(view, "listR")).size());
        assertTrue(((MediaPlayer) field(view, "mMpshot")).isPlaying());

        // Fires for up to 60 ticks until flagexpTe becomes non-zero, that is, until the enemy is
        // hit.
        for (int i = 0; i < 60 && (int) field(view, "flagexpTe") == 0; i++) tick(1, true);
        assertTrue(((MediaPlayer) field(view, "mMphit")).isPlaying());
        tick(5, false);
        // pos_x and pos_y are boxed floats, so they are unboxed to float before the cast to int.
        assertEquals(EXPLOSION, screen.getPixel((int) (float) field(view, "pos_x"), (int) (float) field(view, "pos_y")));
    }

    @Test
    public void theEnemysFourthLossIsWonCountedAndSaved() throws Exception {
        // The counts are static, so they are zeroed before this test opens the game.
        RecodeActTest.counts(0, 0, 0, 0, 0, 0);
        open(0);
        ready();
        playUntil(WON, true);
        assertEquals(1, RecodeAct.winE);
        // The saved lines are in the order winE, lossE, winM, lossM, winH, lossH, so a win on
        // level 0 changes only the first line.
        assertEquals("1\n0\n0\n0\n0\n0\n", RecodeActTest.saved());
        assertTrue(shows(END_TEXT));
    }

    @Test
    public void theGameStartsFromTheSavedCountsAndTheShipsFourthLossIsCounted() throws Exception {
        RecodeActTest.counts(0, 0, 0, 0, 0, 0);
        // Opening the game loads this file (winE becomes 3). A loss on level 0 then raises the
        // second line from 2 to 3 and leaves the rest as they were.
        RecodeActTest.save("3\n2\n1\n1\n0\n4\n");
        open(0);
        assertEquals(3, RecodeAct.winE);
        ready();
        playUntil(LOST, false);
        assertEquals("3\n3\n1\n1\n0\n4\n", RecodeActTest.saved());
        assertTrue(shows(END_TEXT));
    }

    @Test
    public void gameOverPlaysAgainOrOpensTheRecordsOrGoesBack() throws Exception {
        open(0);
        ready();
        playUntil(WON, true);
        // Play again stays in the same activity and restores the start page with both life bars
        // full.
        shadowOf(gameOver()).clickOnItem(0);
        view.draw(canvas);
        assertEquals(START_PAGE, field(view, "gamestatus"));
        assertEquals(SHIP_LIFE, screen.getPixel(8 + 2 * 25 + 5, 720));
        assertEquals(ENEMY_LIFE, screen.getPixel(420 - 2 * 25 + 5, 20));
        assertFalse(game.isFinishing());

        ready();
        playUntil(WON, true);
        shadowOf(gameOver()).clickOnItem(1);
        // getNextStartedActivity takes this intent off the queue, so the null check after Back to
        // title sees only what was started later.
        assertEquals(RecodeAct.class.getName(), Host.started().getComponent().getClassName());
        assertTrue(game.isFinishing());

        // The activity has finished, so a new one is opened and game and view are replaced.
        open(0);
        ready();
        playUntil(WON, true);
        shadowOf(gameOver()).clickOnItem(2);
        assertNull(Host.started());
        assertTrue(game.isFinishing());
    }

    @Test
    public void leavingTheGameRecyclesItsBitmaps() throws Exception {
        // Host.start returns the controller so that the test can drive pause, stop and destroy.
        ActivityController<?> controller = Host.start(play(0));
        PlayView left = ((PlayCombatPalm) controller.get()).playView;
        controller.pause().stop().destroy();
        assertTrue(((Bitmap) field(left, "imgBG")).isRecycled());
        assertTrue(((Bitmap) field(left, "imgMy")).isRecycled());
    }

    @Test
    public void aDragIsClampedToTheTrapezoid() throws Exception {
        open(0);
        ready();
        // At y 600 the left edge is 75.52 and the right edge is 403.63, while at y 750 the left
        // edge is 47, so the area widens downward. y is held between 390 and 750.
        assertArrayEquals(new float[] {75.52f, 600}, drag(10, 600), 0.01f);
        assertArrayEquals(new float[] {403.63f, 600}, drag(470, 600), 0.01f);
        assertArrayEquals(new float[] {240, 390}, drag(240, 300), 0);
        assertArrayEquals(new float[] {240, 750}, drag(240, 790), 0);
        assertArrayEquals(new float[] {47, 750}, drag(0, 799), 0);
        assertArrayEquals(new float[] {361, 390}, drag(470, 300), 0);
    }

    @Test
    public void theShipsImageFollowsItsSide() throws Exception {
        open(0);
        ready();
        float[] fly = (float[]) field(view, "fly");
        drag(100, 700);
        // fly is read once, yet it shows each new index, so the view updates the same array in
        // place: 0 at x 100, 1 at x 240 and 2 at x 400.
        assertEquals(0, fly[0], 0);
        drag(240, 700);
        assertEquals(1, fly[0], 0);
        drag(400, 700);
        assertEquals(2, fly[0], 0);
        // Called directly, with x equal to the first bound's x on the same row, changeimg returns
        // 0, the index that a drag to the left gives.
        assertEquals(0, view.changeimg(155, 750, 155, 750, 321, 750));
    }

    @Test
    public void hardKeepsOneBulletInFlightAndMovesTheEnemySooner() throws Exception {
        open(2);
        ready();
        tick(16, true);
        // On HARD, 16 firing ticks leave only one bullet in flight against two enemy shots, and
        // the enemy has left x 225 five ticks later.
        assertEquals(1, ((List<?>) field(view, "listR")).size());
        assertEquals(2, ((List<?>) field(view, "listTe")).size());
        tick(5, false);
        assertNotEquals(225f, field(view, "pos_x"));

        // On EASY, the enemy is still at x 225 after 21 ticks, with one shot out.
        open(0);
        ready();
        tick(21, false);
        assertEquals(1, ((List<?>) field(view, "listTe")).size());
        assertEquals(225f, field(view, "pos_x"));
    }
}
