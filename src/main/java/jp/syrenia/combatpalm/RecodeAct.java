/*
 * Win and loss counts for three difficulties live in six public static fields and persist in the
 * app-private file recode.txt as six lines: winE, lossE, winM, lossM, winH, lossH. onCreate loads
 * the file through getrecode and copies the counts into six text views. The OK button returns to
 * the title screen. The delete button asks for confirmation, then zeroes every count, refreshes
 * the views and rewrites the file with setrecode. The static getrecode overload lets another
 * activity load the counts into the same fields.
 */
package jp.syrenia.combatpalm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class RecodeAct extends Activity implements OnClickListener{
	
	private TextView textwE;
	private TextView textlE;
	private TextView textwM;
	private TextView textlM;
	private TextView textwH;
	private TextView textlH;
	private Button buttonOk;
	private Button buttonDe;
	/**
	 * Static, so the counts exist once per process and are shared with any activity that reads or
	 * updates them.
	 */
	public static int winE = 0;
	public static int lossE = 0;
	public static int winM = 0;
	public static int lossM = 0;
	public static int winH = 0;
	public static int lossH = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recode);
        
        // Loading before the views are filled means they show the file's counts, or the current
        // static values if reading fails.
        getrecode();
        
        textwE = (TextView)findViewById(R.id.textwE);
        textlE = (TextView)findViewById(R.id.textlE);
        textwM = (TextView)findViewById(R.id.textwM);
        textlM = (TextView)findViewById(R.id.textlM);
        textwH = (TextView)findViewById(R.id.textwH);
        textlH = (TextView)findViewById(R.id.textlH);
        buttonOk = (Button) findViewById(R.id.ButtonOk);
        buttonDe = (Button) findViewById(R.id.ButtonDe);
        
        textwE.setText(String.valueOf(winE));
        textlE.setText(String.valueOf(lossE));
        textwM.setText(String.valueOf(winM));
        textlM.setText(String.valueOf(lossM));
        textwH.setText(String.valueOf(winH));
        textlH.setText(String.valueOf(lossH));
        
        buttonOk.setOnClickListener(this);
        buttonDe.setOnClickListener(this);
        
    }
    
    /**
     * MODE_PRIVATE replaces earlier contents, so a successful call leaves the file holding exactly
     * the six current counts in the order getrecode reads them.
     */
    public void setrecode(){
		try {
			// 戦績を1行に1つずつ書き出す
			FileOutputStream fileout = openFileOutput("recode.txt", MODE_PRIVATE);
			OutputStreamWriter out = new OutputStreamWriter(fileout,"UTF-8");
			out.write((Integer.toString(winE))+"\n");
        	out.write((Integer.toString(lossE))+"\n");
        	out.write((Integer.toString(winM))+"\n");
        	out.write((Integer.toString(lossM))+"\n");
        	out.write((Integer.toString(winH))+"\n");
        	out.write((Integer.toString(lossH))+"\n");
        	// Closing fileout alone would not push characters still buffered in the writer, so the
        	// flush must come first.
        	out.flush();
			fileout.close();
			
		} catch (IOException e) {
			// On failure the counts remain only in memory.
			e.printStackTrace();
		}
	}
	
	public void getrecode(){
		getrecode(this);
	}

	/**
	 * Loads the counts through the given context, so that the game can load them too.
	 */
	public static void getrecode(Context context){
		try {
			// 戦績を1行に1つずつ読み込む
			FileInputStream file = context.openFileInput("recode.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(file, "UTF-8"));
			String winELine = in.readLine();
        	String lossELine = in.readLine();
        	String winMLine = in.readLine();
        	String lossMLine = in.readLine();
        	String winHLine = in.readLine();
        	String lossHLine = in.readLine();
        	in.close();
        	// Parsing starts only after all six reads. A missing file, a non-numeric line, or
        	// fewer than six lines (readLine then returns null, which Integer.valueOf rejects)
        	// jumps to the catch. Fields assigned before the failing one keep their new value; the
        	// rest keep their old one.
        	winE = Integer.valueOf(winELine); 
        	lossE = Integer.valueOf(lossELine); 
        	winM = Integer.valueOf(winMLine); 
        	lossM = Integer.valueOf(lossMLine); 
        	winH = Integer.valueOf(winHLine); 
        	lossH = Integer.valueOf(lossHLine); 

			
		} catch (Exception ex) {
			// A first launch with no file yet also lands here, leaving the counts at their current
			// values.
			System.out.println("can't got recode!!");
		}

	}
    
    
    public void onClick(View v) {
		if(v==buttonOk){
			Intent i = new Intent(getApplicationContext(),CombatPalm.class);
    		startActivity(i);
			// finish removes the record screen, so Back from the title does not return to it.
			finish();
    		
    		
		}else if(v==buttonDe){
			showDialog(RecodeAct.this, "Warming", "All data will be delete.");

		}
		
	}
    
    private void showDialog(Activity recodeAct, String title, String text)
    {
    	AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	ad.setTitle(title);
    	ad.setMessage(text);
    	ad.setIcon(R.drawable.icon1);
    	ad.setPositiveButton("OK", new DialogInterface.OnClickListener()
    	{
    	    public void onClick(DialogInterface dialog, int which)
    	    {
    	    	winE = 0;
    	        lossE = 0;
    	        winM = 0;
    	    	lossM = 0;
    	    	winH = 0;
    	    	lossH = 0;
    	        textwE.setText(String.valueOf(winE));
                textlE.setText(String.valueOf(lossE));
                textwM.setText(String.valueOf(winM));
                textlM.setText(String.valueOf(lossM));
                textwH.setText(String.valueOf(winH));
                textlH.setText(String.valueOf(lossH));
    	    	// Writing after zeroing makes the reset survive a restart.
    	    	setrecode();
    	    	
    	    }
    	});
    	ad.setNegativeButton("cancel", new DialogInterface.OnClickListener()
    	{
    	    public void onClick(DialogInterface dialog, int which)
    	    {
    	        return;
    	    }
    	});
    	// Back dismisses the dialog like cancel, without resetting anything.
    	ad.setCancelable(true);
    	ad.show();
    }

}
