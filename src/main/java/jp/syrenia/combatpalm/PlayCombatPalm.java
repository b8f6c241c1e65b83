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
		RecodeAct recode = new RecodeAct();
		recode.getrecode();
	}

	@Override
	protected void onDestroy() {
		playView.finish();
		super.onDestroy();
	}
	
}
