/*
 * Title screen that draws a background image stretched over the display and two image buttons,
 * then turns touches into navigation. A press inside a button's rectangle swaps in that button's
 * pressed image and records which button in flag. The following release reads flag and restores
 * the normal image, then either shows a difficulty list that sets the shared static level before
 * starting PlayCombatPalm, or starts RecodeAct. Every touch ends with invalidate so onDraw shows
 * the current images.
 */
package jp.syrenia.combatpalm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class CombatView extends View {

	private Bitmap imgBG;
	private Bitmap imgStart;
	private Bitmap imgOnStart;
	private Bitmap imgRecord;
	private Bitmap imgOnRecord;
	private Bitmap imgchangS;
	private Bitmap imgchangR;
	private int startX = 130;
	private int startY =  400;
	private int recordX;
	private int recordY;
	/**
	 * 0 means no button is held, 1 the start button and 2 the record button; it is set on press
	 * and read and cleared on release.
	 */
	private int flag = 0;
	private float whaikei;
	private float hhaikei;
	private float displayW;
	private float displayH;
	private Context myContext;
	/**
	 * Static, so the chosen difficulty is visible to other classes: 0 EASY, 1 MEDIUM, 2 HARD.
	 */
	public static int level = 0;

	
	public CombatView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		
		Resources r = context.getResources();

		imgBG = BitmapFactory.decodeResource(r, R.drawable.title_img);
		imgStart = BitmapFactory.decodeResource(r, R.drawable.btn_start);
		imgOnStart = BitmapFactory.decodeResource(r, R.drawable.btn_start_on);
		imgRecord= BitmapFactory.decodeResource(r, R.drawable.record_button);
		imgOnRecord= BitmapFactory.decodeResource(r, R.drawable.record_on_button);
		
		// The imgchang fields hold whichever image, normal or pressed, is drawn for each button,
		// and they also give the size used for hit-testing.
		imgchangS = imgStart;
		imgchangR = imgRecord;

		//背景画像サイズの取得
		whaikei = imgBG.getWidth();
		hhaikei = imgBG.getHeight();
				
		//端末のディスプレイの画面サイズを取得		
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp =  windowManager.getDefaultDisplay();
		displayW = disp.getWidth();  	//画面横サイズ
		displayH = disp.getHeight()-38;  	//画面縦サイズ 
		recordX = 20;
		// Puts the record button 150 pixels above the display's bottom edge; on an 800-pixel-high
		// display recordY is 650.
		recordY = disp.getHeight()-150;
		
		myContext = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		paint.setTextSize(15);
		
		//背景の描画
		Rect haikeisrc = new Rect(0,0,(int)whaikei,(int)hhaikei);
		// The source is the whole bitmap and the destination is the display area less 38 pixels of
		// height, so the background is scaled rather than cropped.
		RectF haikeidst = new RectF(0,0,displayW,displayH);
		canvas.drawBitmap(imgBG, haikeisrc, haikeidst, null);
		
		//ボタンの描画
		canvas.drawBitmap(imgchangS, startX, startY,null);
		//record
		canvas.drawBitmap(imgchangR, recordX, recordY,null);
	
	}
	
	// 画面のタッチジェスチャ　イベントハンドラ
	public boolean onTouchEvent(MotionEvent event){
		
		float touchX = (int) event.getX();
		float touchY = (int) event.getY();
		if(event.getAction()==event.ACTION_DOWN){
			if(startX<=touchX && touchX<=startX+imgchangS.getWidth()){
				if(startY<=touchY && touchY<=startY+imgchangS.getHeight()){
					imgchangS = imgOnStart;
					flag = 1;
				}
			}
			// This is checked after the start button, so if both rectangles contain the point,
			// flag ends as 2 even though both pressed images are shown.
			if(recordX<=touchX && touchX<=recordX+imgchangR.getWidth()){
				if(recordY<=touchY && touchY<=recordY+imgchangR.getHeight()){
					imgchangR = imgOnRecord;
					flag = 2;
				}
			}

		}
		else if(event.getAction()==event.ACTION_UP){
			if(flag==1){
				imgchangS = imgStart;
				// The item index arrives as which: 0, 1 and 2 set the same level number, and 3
				// closes the list without starting a game.
				final String[] str_items = {"EASY", "MEDIUM", "HARD","go back"};
		        new AlertDialog.Builder(myContext)
		            .setIcon(R.drawable.icon1)
		            .setTitle("Difficulty")
		            .setItems(str_items, new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	if (dialog instanceof Dialog) {  
		                		Dialog d = (Dialog) dialog;  
		                		Context c = d.getContext();  
		                		if(which!=3){
		                			if(which==0)level = 0;
		                			else if(which==1)level = 1;
		                			else if(which==2)level = 2;
		                			
		                			Intent i = new Intent(c, PlayCombatPalm.class);  
			                		c.startActivity(i);
		                		}
		                		
		                	}  
        
		                }
		            })
		            .show();
			}
			if(flag==2){
        		imgchangR = imgRecord;
        		Intent i = new Intent(myContext, RecodeAct.class);
        		myContext.startActivity(i);
        	}
			// Cleared on every release, even one outside both buttons, so the next press starts
			// fresh.
			flag = 0;

		}
		
		invalidate(); //再描画するメソッド
		return true;
	}

}
