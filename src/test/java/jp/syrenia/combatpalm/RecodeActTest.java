/*
 * Tests RecodeAct, which shows the six win and loss counts from recode.txt in the app's files
 * directory. Deleting asks in a dialog, and OK goes to the title. The helpers write and read that
 * file and set RecodeAct's static counts directly. The counts outlive a single activity, so each
 * test sets up the counts or the file it relies on before opening the screen.
 */
package jp.syrenia.combatpalm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RecodeActTest {

    /**
     * The views are in the same order as the file's lines and the parameters of counts: winE,
     * lossE, winM, lossM, winH, lossH.
     */
    static final int[] VIEWS = {R.id.textwE, R.id.textlE, R.id.textwM, R.id.textlM, R.id.textwH, R.id.textlH};

    static File recode() {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "recode.txt");
    }

    static void save(String text) throws Exception {
        // The files directory is created first, since it may not exist before anything is written
        // there.
        recode().getParentFile().mkdirs();
        Files.write(recode().toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String saved() throws Exception {
        // Reads the whole file as UTF-8 so tests can compare the exact text, including the last
        // newline.
        return new String(Files.readAllBytes(recode().toPath()), StandardCharsets.UTF_8);
    }

    static void counts(int winE, int lossE, int winM, int lossM, int winH, int lossH) {
        RecodeAct.winE = winE;
        RecodeAct.lossE = lossE;
        RecodeAct.winM = winM;
        RecodeAct.lossM = lossM;
        RecodeAct.winH = winH;
        RecodeAct.lossH = lossH;
    }

    private RecodeAct open() throws Exception {
        return Host.open(new Intent(RuntimeEnvironment.getApplication(), RecodeAct.class));
    }

    /**
     * Checks the views in VIEWS order; passing fewer texts checks only the first views.
     */
    private static void assertShown(RecodeAct records, String... texts) {
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((TextView) records.findViewById(VIEWS[i])).getText().toString());
        }
    }

    private AlertDialog delete(RecodeAct records) {
        records.findViewById(R.id.ButtonDe).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is compared exactly as RecodeAct shows it.
        assertEquals("Warming", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void showsTheSavedCountsAndOkOpensTheTitle() throws Exception {
        counts(0, 0, 0, 0, 0, 0);
        save("1\n2\n3\n4\n5\n6\n");
        RecodeAct records = open();
        assertShown(records, "1", "2", "3", "4", "5", "6");
        records.findViewById(R.id.ButtonOk).performClick();
        assertEquals(CombatPalm.class.getName(), Host.started().getComponent().getClassName());
        assertTrue(records.isFinishing());
    }

    @Test
    public void aMissingOrBrokenFileLeavesTheCountsAsTheyWere() throws Exception {
        // With no file, the counts set here are shown unchanged.
        counts(7, 7, 7, 7, 7, 7);
        assertShown(open(), "7", "7", "7", "7", "7", "7");
        // Reading stops at "three": the first two lines are applied, and the fourth line's 4 is
        // not, so counts three to six keep 7.
        save("1\n2\nthree\n4\n");
        assertShown(open(), "1", "2", "7", "7", "7", "7");
    }

    @Test
    public void deleteZeroesTheCountsTheViewsAndTheFile() throws Exception {
        save("1\n2\n3\n4\n5\n6\n");
        RecodeAct records = open();
        delete(records).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The frame lets work the click posted run before the views are checked.
        Host.frame();
        assertShown(records, "0", "0", "0", "0", "0", "0");
        assertEquals(0, RecodeAct.winE + RecodeAct.lossE + RecodeAct.winM + RecodeAct.lossM + RecodeAct.winH + RecodeAct.lossH);
        assertEquals("0\n0\n0\n0\n0\n0\n", saved());
    }

    @Test
    public void cancelOrBackKeepsTheCounts() throws Exception {
        save("1\n2\n3\n4\n5\n6\n");
        RecodeAct records = open();
        delete(records).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A second dialog is opened and cancelled, as the Back key would.
        delete(records).cancel();
        Host.frame();
        assertShown(records, "1", "2", "3", "4", "5", "6");
        assertEquals(6, RecodeAct.lossH);
        assertEquals("1\n2\n3\n4\n5\n6\n", saved());
    }
}
