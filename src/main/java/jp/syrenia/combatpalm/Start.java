/*
 * Splash screen that shows the start layout, then after 1500 ms opens the title screen and closes
 * itself.
 */
package jp.syrenia.combatpalm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class Start extends Activity {
	private Handler hdl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.start);
	 
	    hdl = new Handler();
	 
	    hdl.postDelayed(new splashHandler(), 1500);
	}

	@Override
	protected void onDestroy() {
	    // Leaving the splash early (Back) must not open the title afterwards.
	    hdl.removeCallbacksAndMessages(null);
	    super.onDestroy();
	}
	 
	class splashHandler implements Runnable {
		
		public void run() {
			Intent i = new Intent(getApplicationContext(),CombatPalm.class);
    		startActivity(i);
			// Finishing keeps the splash out of the back stack, so Back from the title does not
			// show it again.
			finish();
		    
		}
		 
	}
}
