package jp.syrenia.combatpalm;

import android.app.Activity;
import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the manifest's launcher activity as a device would, lets the splash pass and
 * writes the title screen that follows to target/screen.png. Run it with the README's command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Host.open(Host.launcher());
        Host.pass(1500);
        Activity title = Host.open(Host.started());
        Bitmap screen = Host.draw(title.getWindow().getDecorView());
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(title.getClass().getSimpleName() + " is on the screen: " + png.getAbsolutePath());
    }
}
