package jp.syrenia.combatpalm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Title screen. Its whole content is a CombatView drawn in code, not a layout.
 */
public class CombatPalm extends Activity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new CombatView(this));
    }
}
