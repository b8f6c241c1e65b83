package jp.syrenia.combatpalm;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started from the title screen's difficulty dialog after CombatView.level has been set.
 */
public class PlayCombatPalm extends Activity {
	PlayView playView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playView = new PlayView(this);
		setContentView(playView);
		// Load the saved counts so that a win or loss adds to them.
		RecodeAct.getrecode(this);
	}

	@Override
	protected void onDestroy() {
		playView.finish();
		super.onDestroy();
	}
	
}
