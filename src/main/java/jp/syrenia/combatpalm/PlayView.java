/*
 * Runs a touch-driven perspective shooter as one custom View with four screen states (start,
 * playing, won, lost) held in gamestatus. RefreshHandler repeatedly calls update(), which sets
 * difficulty from CombatView.level, moves the enemy, spawns and advances enemy shots and tests
 * hits; invalidate() then runs onDraw, which advances the player's shots, draws every sprite,
 * counts explosions down and takes lives. Every moving point is kept on lines running to the
 * vanishing point (Vertor_x, Vertor_y) through calculateLineX, so lanes narrow toward the top.
 * onTouchEvent drags the player inside a trapezoid of border lines and fires on release. A win or
 * loss bumps a RecodeAct counter and rewrites recode.txt.
 */
package jp.syrenia.combatpalm;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class PlayView extends View implements MediaPlayer.OnCompletionListener{

	/**
	 * Screen states held in gamestatus; onDraw and onTouchEvent both switch on it.
	 */
	private static final int GAME_START_PAGE = 0; //スタート画面
	private static final int GAME_DOING_PAGE = 1;
	private static final int GAME_WIN_PAGE = 2;
	private static final int GAME_LOST_PAGE = 3;

	private int gamestatus = GAME_START_PAGE;

	/**
	 * Set by Numteisu so the next ACTION_MOVE takes the finger offset from the reset player
	 * position rather than from where the finger first went down.
	 */
	private boolean resetFlg = false;
	/**
	 * Keeps a second release on the game-over screen from opening the dialog again; only
	 * initilizeGame clears it.
	 */
	private boolean alertFlg = false;

	private String modo;
	//画像
	private Bitmap imgBG;
	private Bitmap imgTeki;
	private Bitmap imgleftTeki;
	private Bitmap imgrightTeki;

	private Bitmap imglife_Te;
	private Bitmap imgshot_Te;
	private Bitmap imglife_R;
	
	private Bitmap imgMy;
	private Bitmap imgMyleft;
	private Bitmap imgMyright;
	private Bitmap imgshot_R;
	private Bitmap imgexp;
	private Bitmap imgStart;
	private Bitmap imgOnStart;  //ボタン押下時
	private Bitmap imgchangS;
	private Bitmap imgOK;
	private Bitmap imgOK2;
	private Bitmap imgchangOK;
	
	//音声
	private MediaPlayer mMphit;
	private MediaPlayer mMpshot;
	private long font_size=15;
	/**
	 * Tick counter, advanced in update() only while the player is not exploding; it drives enemy
	 * relocation (at levelFlyTe), enemy firing (multiples of levelTeNum) and shot resizing (every
	 * 4th tick).
	 */
	private int drawCount = 0;
	/**
	 * Top-left corner of the enemy sprite, also used as the centre of its explosion.
	 */
	private float pos_x = 225; // 敵ロケット座標
	private float pos_y = 180;
	private int lifeT_x = 420; //ライフの座標
	private int lifeT_y = 15;

	private int life_T = 3; //ライフの数
	/**
	 * Rectangle from which update() picks random enemy positions before clamping them between the
	 * border lines.
	 */
	private float Left_Te = 119;
	private float Top_Te = 178;
	private float Right_Te = 364;
	private float Bottom_Te = 330; //敵の移動範囲

	/**
	 * 0 means the enemy fires on this update; it is put back to 1 as soon as the shot is queued.
	 */
	private int flag_shotT = 1;   //敵の弾を打つ判定

	private float shotTe_x;  //敵の弾の座標
	private float shotTe_y;

	/**
	 * Side of the square enemy sprite, pos_y / 6, set in onDraw and read by update() for shot
	 * origin and hit box, so the enemy grows lower on screen: pos_y 180 gives 30.
	 */
	float tekiritu;//敵画像のサイズの倍率
	private int levelFlyTe;  //飛んでくるとき　時間
	private int levelTeNum; // レベルによって弾を打つ数
	private int speedTe = 4;    //敵の弾を打つスピード
	/**
	 * Each enemy shot is {x, y, extra size}; the extra size is added to the shot bitmap's width
	 * and height when drawn.
	 */
	private float[] listshotTe;   // 敵の弾情報
	private ArrayList<float[]> listTe = new ArrayList<float[]>(); // 敵の弾情報
	//画像の変化
	private int imgflag = 1;//0は左折れ画像、1は正面画像　2は右折れ画像

	//爆発画像
	private int flagexpTe = 0;//0は攻撃中、１は爆発開始
	/**
	 * Frames drawn since the enemy explosion began; at 60 the enemy loses a life.
	 */
	private int expCountTe = 0;//0から数え始める
	private int flagexpR = 0;//0は攻撃中、１は爆発開始
	private int expCountR = 0;//0から数え始める
	//主人公

	private float xsetR = 40; // あたり判定X
	/**
	 * Margin taken off each half-extent of the player's hit box, so an enemy shot must overlap by
	 * more than 40 px in both axes to count.
	 */
	private float ysetR = 40; // あたり判定Y
	/**
	 * Centre of the player sprite; onDraw draws a square of side Top_R / 7 around it.
	 */
	private float Left_R = 240; //主人公座標
	private float Top_R = 715;

	private int flagtouch_R = 0; // 0はタッチ無し、１はタッチ

	private int life_R = 3; // 残機
	/**
	 * Set in the constructor to 8 px from the left and 85 px above the display's bottom edge.
	 */
	private float lifeR_x; //ライフの座標
	private float lifeR_y; 

	private int speedR = 13; //自機スピード
	private int flag_shotR = 1;   //自機のタマを打つ判定
	private float shotR_x;  //自機の弾の座標
	private float shotR_y;
	/**
	 * Each player shot is {x, y, size}; size starts at 30 and is both the drawn width and height.
	 */
	private float[] listshotR;
	private ArrayList<float[]> listR = new ArrayList<float[]>();
	/**
	 * Most player shots allowed in flight at once; onDraw forces it to 1 on level 2.
	 */
	private int tamaSu=2; //玉数

	/**
	 * Vanishing point; its negative y puts it above the screen, and every line built by
	 * calculateLineX passes through it.
	 */
	private float Vertor_x = 240; //主人公画像のベクター
	private float Vertor_y = -265;
	/**
	 * leftX,leftY and rightX,rightY are the lower ends of the two border lines that bound the
	 * player left and right; rightY is also the lowest y the player may reach.
	 */
	private float leftX = 47;  //プレイヤーの左端ボーダー
	private float leftY = 750;
	private float rightX = 432;  //プレイヤーの右端ボーダー
	private float rightY = 750;
	private float upleftY = 390;  //プレイヤーの左上のY軸ボーダー

	/**
	 * Fixed corner points used when a drag goes past both the top limit and a side border.
	 */
	private float upleftX = 117;  //プレイヤーの左上のX軸の座標
	private float uprightX = 361;  //プレイヤーの右上のX軸の座標

	//ルールに沿っていないとき　座標補正
	private float Vertor_left_x2 = 155; // 折れ画像の境界線
	/**
	 * Vertor_left_x2,y2 and Vertor_right_x3,y3 are the lower ends of two lines through the
	 * vanishing point; changeimg shows the left, front or right sprite by which side of them a
	 * point lies.
	 */
	private float Vertor_left_y2 = 750;

	private float Vertor_right_x3 = 321; // 折れ画像の境界線
	private float Vertor_right_y3 = 750;

	/**
	 * Top-left of the start and OK button images; touches are not tested against this area, so a
	 * press anywhere counts as the button.
	 */
	private int startX = 173;     //ゲームスタートボタン左上
	private int startY = 400;     //ゲームスタートボタン左

	/**
	 * Fixed when the field is built (715 / 5 = 143) and used only in update()'s hit test; onDraw
	 * draws with its own local ritu.
	 */
	float ritu = Top_R / 5;
	/**
	 * Last drawn player state {sprite index, x, y}; written only while the player is not
	 * exploding, so explosions, shot spawns and hit tests use the last drawn position.
	 */
	float[] fly = new float[3];
	
	/**
	 * displayH is the display height less 38 px; the background is stretched to this size.
	 */
	private float displayW;
	private float displayH;
	private float wMy;
	private float hMy; //ロケットの画像サイズ
	private float wTe;
	private float hTe; //ロケットの画像サイズ
	
	private float wR;
	private float hR; //自機　画像サイズ
	
	private float wteki;
	private float hteki; //敵機　画像サイズ
	
	private float whaikei;
	private float hhaikei; //背景画像サイズ
	
	/**
	 * Drives the game loop; see RefreshHandler.
	 */
	private RefreshHandler RedrawHandler = new RefreshHandler(this);
	Handler handler = new Handler();

	/**
	 * Offset between finger and player centre, so a drag moves the player by the finger's motion
	 * rather than jumping it under the finger.
	 */
	private float EX,EY; //タッチの補正

	private Context myContext;

	/**
	 * Loads every bitmap and both sounds, caches sprite sizes and reads the display size; both
	 * buttons start with their unpressed image.
	 */
	public PlayView(Context context) {
		super(context);
		setFocusable(true);
		setBackgroundColor(Color.BLACK);
		Resources r = context.getResources();
		imgBG = BitmapFactory.decodeResource(r, R.drawable.play3);
		imgTeki = BitmapFactory.decodeResource(r, R.drawable.rocket_center);
		imgleftTeki = BitmapFactory.decodeResource(r, R.drawable.rocket_left);
		imgrightTeki = BitmapFactory.decodeResource(r, R.drawable.rocket_right);

		imglife_Te = BitmapFactory.decodeResource(r, R.drawable.life_rocket);
		imgshot_Te = BitmapFactory.decodeResource(r, R.drawable.shot_rocket);
		imglife_R = BitmapFactory.decodeResource(r, R.drawable.life_cct);
		imgMy = BitmapFactory.decodeResource(r, R.drawable.cct_center);
		imgMyleft = BitmapFactory.decodeResource(r, R.drawable.cct_left);
		imgMyright = BitmapFactory.decodeResource(r, R.drawable.cct_right);

		imgshot_R = BitmapFactory.decodeResource(r, R.drawable.shot_cct);
		imgexp = BitmapFactory.decodeResource(r, R.drawable.explosion_cct2);

		mMphit = MediaPlayer.create(context,R.drawable.hit);
		mMpshot = MediaPlayer.create(context,R.drawable.shot2);
		mMphit.setOnCompletionListener(this);
		mMpshot.setOnCompletionListener(this);
		wTe= imgshot_Te.getWidth();
		hTe= imgshot_Te.getHeight();
		wR= imgshot_R.getWidth();
		hR= imgshot_R.getHeight();
		wMy= imgMy.getWidth();
		hMy=imgMy.getHeight();

		wteki= imgTeki.getWidth();
		hteki= imgTeki.getHeight();
		whaikei= imgBG.getWidth();
		hhaikei= imgBG.getHeight();

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		displayW = disp.getWidth();
		displayH = disp.getHeight()-38;
		lifeR_x=8;
		lifeR_y=disp.getHeight()-85;
		myContext=context;

		imgStart=BitmapFactory.decodeResource(r, R.drawable.b_ready);  
		imgOnStart=BitmapFactory.decodeResource(r, R.drawable.b_ready2);  
		imgchangS=imgStart;
		imgOK=BitmapFactory.decodeResource(r, R.drawable.b_ok);  
		imgOK2=BitmapFactory.decodeResource(r, R.drawable.b_ok2);  
		imgchangOK=imgOK;

	}

	//背景画像描画
	private  void showBackground(Canvas canvas) {
		// Stretches the whole background bitmap over displayW by displayH.
		Rect haikeisrc = new Rect(0, 0, (int)whaikei, (int)hhaikei);
		RectF haikeidst = new RectF(0, 0, displayW, displayH);
		canvas.drawBitmap(imgBG, haikeisrc, haikeidst, null);
	}
	
	//ゲームスタート画像 ＆ その他情報
	private void drawStartBtn(Canvas canvas){
		canvas.drawBitmap(imgchangS, startX, startY, null);
	}
	
	//描画
	protected void onDraw(Canvas canvas) {

		// Draws the background, then the current screen's content, then the enemy, player, life
		// icons and level text on top of every screen state.
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		showBackground(canvas); //背景画像
		
		switch(gamestatus){
		case GAME_START_PAGE:
			drawStartBtn(canvas);
			break;
		case GAME_DOING_PAGE:
			// Player shots move here, once per frame, not in update(): y drops by speedR and x is
			// recomputed on the line from the vanishing point through the shot's previous point,
			// so the shot slides toward the vanishing point.
			ArrayList<float[]> listTempR2 = new ArrayList<float[]>();
			if(listR!=null){
				for(int i=0;i<listR.size();i++){
					float[] tempR2=listR.get(i);
					tempR2[1]-=speedR; //Y座標 減算
					tempR2[0]= calculateLineX(tempR2[1], tempR2[0], tempR2[1] + speedR);
					// Size shrinks by 2 every 4th tick, so a shot that starts at 30 gets smaller
					// as it recedes.
					if(drawCount % 4 == 0) tempR2[2]-=2;
					listTempR2.add(tempR2);
				}
			}
			listR=listTempR2;
			
			//主人公の弾打つ
			if(CombatView.level==2) {
				tamaSu = 1;
			}
			// flag_shotR is cleared when the finger lifts; if tamaSu shots are already in flight
			// it stays 0 and the shot fires as soon as one is pruned. The shot starts centred on
			// the player.
			if(flag_shotR==0&&listR.size()<tamaSu){
				shotR_x=fly[1]-wR/2;
				shotR_y=(fly[2]-hR/2);
				mMpshot.start();
				flag_shotR=1;
				listshotR=new float[3];
				listshotR[0]=shotR_x;
				listshotR[1]=shotR_y;
				listshotR[2]=30;
				listR.add(listshotR);
			}
					
			// Shots are drawn and pruned only while nothing explodes; during an explosion they are
			// neither drawn nor removed.
			if(flagexpR == 0 && flagexpTe == 0){
				//敵の弾
				ArrayList<float[]> listTempTe = new ArrayList<float[]>();
				if(listTe!=null){
					for(int i=0;i<listTe.size();i++){
						float[] tempTe=listTe.get(i);
						// Enemy shots are kept until they reach the player's lowest line y 750.
						if(tempTe[1] < rightY){
							Rect src = new Rect(0,0,(int)wTe,(int)hTe);
							Rect dst = new Rect((int)tempTe[0],(int)tempTe[1],(int)(wTe + tempTe[0]+tempTe[2]),
									(int)(hTe + tempTe[1]+ tempTe[2]));
							canvas.drawBitmap(imgshot_Te, src, dst, null);

							listTempTe.add(tempTe);
						}

					}
					listTe=listTempTe;
				}

				//自機の弾

				ArrayList<float[]> listTempR = new ArrayList<float[]>();
				if(listR != null){
					for(int i=0;i<listR.size();i++){
						float[] tempR=listR.get(i);
						// Player shots are dropped once y falls to 170 or less.
						if(tempR[1] > 170){
							Rect src = new Rect(0,0,(int)wR,(int)wR);   
							Rect dst = new Rect((int)tempR[0],(int)tempR[1],(int)(tempR[0]  + tempR[2]),
									(int)(tempR[1]+ tempR[2]));
							canvas.drawBitmap(imgshot_R, src, dst, null);
							listTempR.add(tempR);
						}
					}
					listR=listTempR;
				}
			}

			//自機の爆破エフェクト　終了
			if(flagexpR==1){
				// Explosion frames 1 and 2 grow from half size; e.g. frame 1 gives a half-width of
				// imgW/4 + imgW/12. From frame 3 on it is full size.
				expCountR++;
				int imgW=imgMy.getWidth();
				int imgH=imgMy.getHeight();
				Rect src = new Rect(0,0,imgW,imgH);
				RectF dst;
				if(expCountR < 3){
					dst = new RectF(fly[1]-imgW/4-(expCountR*imgW/4/3),
							fly[2]-imgH/4-(expCountR*imgH/4/3),fly[1]+imgW/4+(expCountR*imgW/4/3),
							fly[2]+imgH/4+(expCountR*imgH/4/3));
				} else {
					dst = new RectF(fly[1]-imgW/2,
							fly[2]-imgH/2,fly[1]+imgW/2,
							fly[2]+imgH/2);
				}
				canvas.drawBitmap(imgexp, src, dst, null);
				// At frame 60 a life is taken; since lives start at 3 and only below 0 ends the
				// game, the fourth hit loses. Otherwise the counters reset and Numteisu restarts
				// positions.
				if(expCountR == 60) {
					life_R--;
					if(life_R < 0) {
						gamestatus = GAME_LOST_PAGE;
						onLost();
					}else {
						//残機処理
						drawCount=0; 
						expCountR=0;
						flagexpR=0;
						Numteisu();
					}
					

				}
			}else if(flagexpTe==1){//敵の爆破エフェクト　終了
				expCountTe++;
				int imgW=imgMy.getWidth();
				int imgH=imgMy.getHeight();
				Rect src = new Rect(0,0,imgW,imgH);
				RectF dst;
				if(expCountTe<3){
					dst = new RectF(pos_x-imgW/4-(expCountTe*imgW/4/3),
							pos_y-imgH/4-(expCountTe*imgH/4/3),pos_x+imgW/4+(expCountTe*imgW/4/3),
							pos_y+imgH/4+(expCountTe*imgH/4/3));
				}
				else{
					dst = new RectF(pos_x-imgW/2,
							pos_y-imgH/2,pos_x+imgW/2,
							pos_y+imgH/2);
				}
				canvas.drawBitmap(imgexp, src, dst, null);
				if(expCountTe==60){
					life_T--;
					if(life_T<0){
						gamestatus = GAME_WIN_PAGE;
						onWin();
					}else{
					//敵残機処理
					drawCount=0; 
					expCountTe=0;
					flagexpTe=0;
					Numteisu();
					}

				}
			}

			break;
		// Stopping the handler ends the loop, because handleMessage then skips update(), the only
		// caller of sleep().
		case GAME_WIN_PAGE:
			GameoverW( canvas);
			RedrawHandler.stop();
			break;
		case GAME_LOST_PAGE:
			GameoverL(canvas);
			RedrawHandler.stop();
			break;			
		}
		// 敵機表示
		if(flagexpTe==0){
			// Drawn on every screen state while the enemy is not exploding, including the start
			// page.
			tekiritu = pos_y / 6;
			Rect tekisrc = new Rect(0,0,(int)wteki,(int)hteki);
			RectF dstL = new RectF(pos_x,pos_y,pos_x+tekiritu,pos_y+tekiritu);
			RectF dstC = new RectF(pos_x,pos_y,pos_x+tekiritu,pos_y+tekiritu);
			RectF dstR = new RectF(pos_x,pos_y,pos_x+tekiritu,pos_y+tekiritu);

			// Picks the left, front or right sprite by which side of the two boundary lines the
			// enemy's corner lies.
			imgflag =  changeimg(pos_x, pos_y, Vertor_left_x2, Vertor_left_y2, Vertor_right_x3, Vertor_right_y3);
			if(imgflag == 0) {
				canvas.drawBitmap(imgleftTeki, tekisrc, dstL, null);
			} else if(imgflag == 1){
				canvas.drawBitmap(imgTeki, tekisrc, dstC, null);
			} else if(imgflag == 2){
				canvas.drawBitmap(imgrightTeki, tekisrc, dstR, null);
			}
		}
		//自機表示

		if(flagexpR == 0){
			float leftX2= calculateLineX(fly[2], leftX, leftY);
			float rightX2 = calculateLineX(fly[2], rightX, rightY);
			float ritu = Top_R / 7;
			Rect src = new Rect(0,0,(int)wMy,(int)hMy);
			Rect srcL = new Rect(0,0,imgMyleft.getWidth(),imgMyleft.getHeight());
			Rect srcR = new Rect(0,0,imgMyright.getWidth(),imgMyright.getHeight());
			RectF dstL = new RectF(Left_R-ritu/2,Top_R-ritu/2,Left_R-ritu/2+ritu,Top_R-ritu/2+ritu);
			RectF dstC = new RectF(Left_R-ritu/2,Top_R-ritu/2,Left_R-ritu/2+ritu,Top_R-ritu/2+ritu);
			RectF dstR = new RectF(Left_R-ritu/2,Top_R-ritu/2,Left_R-ritu/2+ritu,Top_R-ritu/2+ritu);

			imgflag =  changeimg(Left_R, Top_R, Vertor_left_x2, Vertor_left_y2, Vertor_right_x3, Vertor_right_y3);


			if(imgflag == 0) {
				canvas.drawBitmap(imgMyleft, srcL, dstL, null);
			} else if(imgflag == 1){
				canvas.drawBitmap(imgMy, src, dstC, null);
			} else if(imgflag == 2){
				canvas.drawBitmap(imgMyright, srcR, dstR, null);
			}
			// Saved after drawing so update()'s hit tests and the next shot spawn use where the
			// player was last drawn.
			fly[0] = imgflag;
			fly[1] = Left_R;
			fly[2] = Top_R;
		}
		//残機表示
		for(int i=0;i<life_T;i++){
			// Enemy lives run leftward from x 420 and player lives rightward from x 8, 25 px
			// apart.
			canvas.drawBitmap(imglife_Te, lifeT_x-i*25, lifeT_y, null);
		}
		for(int i=0;i<life_R;i++){
			canvas.drawBitmap(imglife_R, lifeR_x+i*25, lifeR_y, null);
		}
		//文字表示
		paint.setTextSize(font_size);
		paint.setColor(Color.WHITE);
		// For a level outside 0 to 2, modo keeps its previous value.
		if(CombatView.level == 0) {
			modo = "EASY";
		}else if(CombatView.level == 1) {
			modo = "MEDIUM";
		}else if(CombatView.level == 2) {
			modo = "HARD";
		}
		paint.setColor(Color.WHITE);
		canvas.drawText("COP level："+modo, 0, font_size, paint);
		
	}

	/**
	 * Bumps the loss counter for the current level, then rewrites recode.txt as six lines: winE,
	 * lossE, winM, lossM, winH, lossH.
	 */
	private void onLost(){
		if(CombatView.level == 0) {
			RecodeAct.lossE++;
		}else if(CombatView.level == 1) {
			RecodeAct.lossM++;
		}else if(CombatView.level == 2) {
			RecodeAct.lossH++;
		}
		FileOutputStream fileout;//フィルをあける
		try {
			// MODE_PRIVATE replaces the file's contents; on an IOException the trace is printed
			// and the in-memory counter stays incremented.
			fileout = myContext.openFileOutput("recode.txt", Context.MODE_PRIVATE);
			OutputStreamWriter out = new OutputStreamWriter(fileout,"UTF-8");
			out.write(Integer.toString(RecodeAct.winE)+"\n");
			out.write(Integer.toString(RecodeAct.lossE)+"\n");
			out.write(Integer.toString(RecodeAct.winM)+"\n");
			out.write(Integer.toString(RecodeAct.lossM)+"\n");
			out.write(Integer.toString(RecodeAct.winH)+"\n");
			out.write(Integer.toString(RecodeAct.lossH)+"\n");
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same as onLost but for the win counter; the file layout must match the six-line order there.
	 */
	private void onWin(){
		if(CombatView.level == 0) {
			RecodeAct.winE++;
		}else if(CombatView.level == 1) {
			RecodeAct.winM++;
		}else if(CombatView.level == 2) {
			RecodeAct.winH++;
		}
		FileOutputStream fileout;//フィルをあける
		try {
			fileout = myContext.openFileOutput("recode.txt", Context.MODE_PRIVATE);
			OutputStreamWriter out = new OutputStreamWriter(fileout,"UTF-8");
			out.write(Integer.toString(RecodeAct.winE)+"\n");
			out.write(Integer.toString(RecodeAct.lossE)+"\n");
			out.write(Integer.toString(RecodeAct.winM)+"\n");
			out.write(Integer.toString(RecodeAct.lossM)+"\n");
			out.write(Integer.toString(RecodeAct.winH)+"\n");
			out.write(Integer.toString(RecodeAct.lossH)+"\n");
			out.flush();
			fileout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}

	//LOST　処理
	public void GameoverL(Canvas canvas){

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Shows the explosion at the player's last drawn position, then the record for the current
		// level.
		canvas.drawBitmap(imgexp, fly[1]-imgMy.getWidth()/2, fly[2]-imgMy.getHeight()/2, null);
		paint.setColor(Color.argb(255,255,0,0));
		paint.setTextSize(40);
		canvas.drawText("YOU LOST", 150, 70, paint);
		paint.setTextSize(20);
		if(CombatView.level == 0) {
			
			canvas.drawText("WON  :   " + RecodeAct.winE+ "      LOST  :   " +RecodeAct.lossE, 140, 130, paint);
		}
		if(CombatView.level == 1) {
			
			canvas.drawText("WON  :   " + RecodeAct.winM+ "      LOST  :   " +RecodeAct.lossM, 140, 130, paint);
		}
		if(CombatView.level == 2) {
			canvas.drawText("WON  :   " + RecodeAct.winH+ "      LOST  :   " +RecodeAct.lossH, 140, 130, paint);
		}
		paint.setTextSize(40);
		canvas.drawText("Go ahead !",140,250, paint);
		canvas.drawBitmap(imgchangOK, startX, startY, null);

	}

	//WIN　処理
	public void GameoverW(Canvas canvas){

		Paint paint = new Paint();
		paint.setAntiAlias(true);

		// Shows the explosion near the enemy's last position, then the record for the current
		// level.
		canvas.drawBitmap(imgexp, pos_x-40, pos_y-30, null);
		paint.setColor(Color.argb(255,255,0,0));
		paint.setTextSize(40);
		canvas.drawText("YOU WON",150,70, paint);
		paint.setTextSize(20);
		if(CombatView.level == 0) {
			canvas.drawText("WON  :   " + RecodeAct.winE+ "      LOST  :   " +RecodeAct.lossE, 140, 130, paint);
		}
		if(CombatView.level == 1) {
			canvas.drawText("WON  :   " + RecodeAct.winM+ "      LOST  :   " +RecodeAct.lossM, 140, 130, paint);
		}
		if(CombatView.level == 2) {
			canvas.drawText("WON  :   " + RecodeAct.winH+"      LOST  :   " +RecodeAct.lossH, 140, 130, paint);
		}
		paint.setTextSize(30);
		canvas.drawText("Nice fight！",170,250, paint);
		canvas.drawBitmap(imgchangOK, startX, startY, null);
	}
	//残数の敵と自機の処理
	public void Numteisu(){

		// Resets positions, shots and touch state for the next life; lives, drawCount and
		// explosion counters are left to callers.
		pos_x = 225; // 敵ロケット座標
		pos_y = 180;
		Left_R = 240; //自機座標		
		Top_R = 715;
		flag_shotR=1;
		flagtouch_R = 0;
		imgflag=1;//画像は正面
		listTe.clear();
		listR.clear();
		resetFlg=true;
		imgchangS = imgStart;
		imgchangOK=imgOK;

	}
	// 警告　メッセージの処理
	public void alato(){

	  // Opens a non-cancelable game-over dialog; the Record and Back choices cast myContext to
	  // Activity and finish it, so the view must be built with an Activity.
	  String[] str_items={"Play again","Record","Back to title"};
      new AlertDialog.Builder(myContext).setIcon(R.drawable.icon1).setTitle("GameOver").setItems(str_items, new DialogInterface.OnClickListener(){
          @Override
          public void onClick(DialogInterface dialog,int which){
              if(which==0){
            	  // Returns to the start page with full lives; start() posts the first tick after
            	  // 1 s and update() then keeps rescheduling.
            	  initilizeGame();
					invalidate();
			    	RedrawHandler.start();
              }else if(which==1){
					Intent i = new Intent(myContext,RecodeAct.class);
					myContext.startActivity(i);
					((Activity) myContext).finish();
              }else if(which==2){
					((Activity) myContext).finish();
              }
          }
      }).setCancelable(false).show();
      // Runs right after show(), so the loop halts while the dialog is open.
      RedrawHandler.stop();
	}
	
	/**
	 * One game tick: sets difficulty, moves the enemy and its shots, then tests hits; it ends by
	 * scheduling the next tick.
	 */
	public void update() {
		if( gamestatus == GAME_DOING_PAGE){
			// With these values Easy relocates the enemy every 45 ticks and fires once per
			// relocation (45 < 50, so only at 0); Medium fires once per 30 ticks; Hard fires at
			// ticks 0 and 15 of each 20-tick cycle.
			if(CombatView.level == 0) {//イージーモード
				levelFlyTe=45;
				levelTeNum=50;
				speedTe=8;
			}else if(CombatView.level == 1) {//ミディアムモード
				levelFlyTe=30;
				levelTeNum=30;
				speedTe=10;
			}else if(CombatView.level == 2) {//ハードモード
				levelFlyTe=20;
				levelTeNum=15;
				speedTe=13;
			}
			
			if(flagexpR==0&&flagexpTe==0){//自機・　敵の爆発中は処理しない
				if(drawCount==levelFlyTe){ //敵飛ぶ判定を処理
					//ランダムで　敵　生成座標を変更する
					pos_x = (float)(Math.random()*(Right_Te - Left_Te) + Left_Te);
					pos_y = (float)(Math.random()*(Bottom_Te - Top_Te) + Top_Te);
					pos_x = checkInsideArea(pos_x, pos_y, leftX, leftY, rightX, rightY) - 15;
					drawCount = 0;
				}

				if(drawCount%levelTeNum==0){					//弾を打つ判定条件式
					flag_shotT = 0;
				}

				if(flag_shotT==0){	//敵が弾を打つ
					// Shot starts at the enemy sprite's centre, using tekiritu from the last
					// onDraw.
					shotTe_x =(pos_x+tekiritu/2 -wTe/2);
					shotTe_y =(pos_y+tekiritu/2 -hTe/2);
					flag_shotT =1;		
					listshotTe=new float[3];
					listshotTe[0]=shotTe_x;
					listshotTe[1]=shotTe_y;
					listshotTe[2] = 0; //画像のサイズ
					listTe.add(listshotTe);
				}

				ArrayList<float[]> listTempTe2 = new ArrayList<float[]>();
				if(listTe!=null){
					for(int i=0;i<listTe.size();i++){
						float[] temp2=listTe.get(i);
						// Enemy shots move down by speedTe and x follows the line from the
						// vanishing point outward; every 4th tick they grow by 1.
						temp2[1]+= speedTe;
						temp2[0]= calculateLineX(temp2[1], temp2[0], temp2[1] - speedTe);
						if(drawCount % 4 == 0) temp2[2]+= 1;
						listTempTe2.add(temp2);

					}
				}
				listTe=listTempTe2;		        
			}
			//敵の弾と自機の当たり判定
			if(flagexpR==0&&flagexpTe==0){
				// Hit when centres are closer than the summed half-extents minus the margin on
				// both axes; with ritu 143 the x tolerance is wTe/2 + 71.5 - 40.
				for(int i = 0;i < listTe.size();i++){
					float[] tamaTe = listTe.get(i);
					if( 
							( ( Math.abs( ( ((tamaTe[0] + wTe/2)-(fly[1]) ) ) ) <= wTe/2 +ritu/2 -xsetR ) &&
									(Math.abs( ( ((tamaTe[1] + hTe/2)-(fly[2]) ) ) ) <= hTe/2 +ritu/2 -ysetR)) && flagexpR==0)   {  //座標当たり判定を計算する。
						flagexpR=1;//自機、爆発中
						try {                   
							   mMphit.start();
						} catch(Exception e){
						}
					}
				}
				//自機弾の当たり判定

				for(int i = 0;i < listR.size();i++){
					float[] tamaR = listR.get(i);

					// Uses wR/2 for both axes against the enemy's tekiritu-sized square.
					if( 
							( ( Math.abs( ( (tamaR[0] + wR/2) - ( pos_x + tekiritu/2) ) ) ) <= wR/2+tekiritu/2 ) &&
									( ( Math.abs( ( (tamaR[1] + hR/2) - ( pos_y + tekiritu/2) ) ) ) <= wR/2+tekiritu/2) && flagexpTe==0) {
						flagexpTe=1;//敵、爆発中
						try {                   
							   mMphit.start();
						} catch(Exception e){
						}
					}
				}
			}
			// drawCount freezes during the player's explosion but keeps counting during the
			// enemy's; onDraw resets it to 0 when either explosion ends.
			if(flagexpR==0) {
				drawCount++; //　図形ロック
			}
		}
		// Drops any pending tick and posts the next after 1 ms, so the loop runs as fast as the
		// main thread handles messages.
		RedrawHandler.sleep();
	}

	//一定間隔で再描画を実行するためのクラス定義
	@SuppressWarnings("deprecation")
	class RefreshHandler extends Handler {
		private PlayView m_sampleview;
		/**
		 * While false, handleMessage does nothing and no further tick is posted.
		 */
		private boolean flagRepeat = true;

		public RefreshHandler(PlayView view1) {
			m_sampleview = view1;
		}

		/**
		 * Each tick updates state first, then asks for a redraw, so onDraw sees the new positions.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (flagRepeat) {
				m_sampleview.update();
				m_sampleview.invalidate();
			}
		}

		/**
		 * The first tick comes 1 s after start().
		 */
		public void start() {flagRepeat = true;sendMessageDelayed(obtainMessage(0), 1000);}
		public void sleep() {removeMessages(0);sendMessageDelayed(obtainMessage(0),1);}
		public void stop()  {flagRepeat = false;}
	};

	/**
	 * Every touch is handled by screen state; the game page drags and fires, the others act as
	 * buttons.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float touchX = event.getX();
		float touchY = event.getY();

		switch(gamestatus){
		case GAME_START_PAGE:
			// A press anywhere shows the pressed start image; release starts play and the loop.
			if (event.getAction() == MotionEvent.ACTION_DOWN){		//ゲームスタートボタンの処理。
				imgchangS = imgOnStart;
				invalidate();
			}else if (event.getAction() == MotionEvent.ACTION_UP){
				gamestatus = GAME_DOING_PAGE;
				invalidate();
				RedrawHandler.start();
			}
			break;
		case GAME_DOING_PAGE:
			// Down records the finger-to-player offset; up requests one shot, so each tap fires
			// once.
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				EX = touchX - fly[1];
				EY = touchY - fly[2];
			}else if (event.getAction() == MotionEvent.ACTION_UP) { //主人公射击
				flag_shotR = 0;
			}else if (event.getAction() == MotionEvent.ACTION_MOVE) {   //タッチ座標直線
				if(flagexpR == 0){
					float lx;
					float rx;
					// After a life reset the old offset refers to the previous position, so it is
					// taken again from the reset one.
					if(resetFlg) {
						EX = touchX - Left_R;
						EY = touchY - Top_R;
						resetFlg = false;
					}

					// lx and rx are the border x values at the wanted y; e.g. at y 390 the left
					// border gives 240 - 193 * 655 / 1015, about 115.5.
					lx = calculateLineX(touchY - EY, leftX, leftY);
					rx = calculateLineX(touchY - EY, rightX, rightY);
					// Inside the trapezoid the player follows the finger; otherwise the branches
					// below clamp x to a border, y to a limit, or both to a fixed corner.
					if((touchY - EY) >= upleftY && (touchY - EY) <= rightY && (touchX - EX) >= lx && (touchX - EX)  <= rx ){//ルール条件を満たす
						Left_R = touchX - EX;
						Top_R = touchY - EY;
					}else if((touchY - EY) >= upleftY && (touchY - EY) <= rightY){						
						if((touchX - (EX)) < lx) { //ルールに沿っていないとき Left_R座標LeftX座標SET。
							Left_R = lx ;
							Top_R =  (touchY - EY);
						}
						if( (touchX - EX)> rx){ //ルールに沿っていないとき Left_R左座標RightX座標SET。
							Left_R =  rx ;
							Top_R =  (touchY - EY);

						}
					}else if((touchX -EX) >= lx && (touchX - EX) <= rx){
						if((touchY - EY) < upleftY) {
							Top_R = upleftY ;
							Left_R = touchX - EX;
						}
						if((touchY - EY) > rightY ){ //ルールに沿っていないとき Top_RにrightYをSET。
							Top_R =  rightY ;
							Left_R =  (touchX - EX) ;
						}
						
					}else if((touchY - EY) > rightY && (touchX - EX) < lx){
						// Beyond both bottom and left limits, the player snaps to the bottom-left
						// corner.
						Left_R = leftX;
						Top_R = rightY;
					}else if((touchY - EY) > rightY && (touchX - EX) > rx){
						Left_R = rightX;
						Top_R = rightY;
					}else if((touchY - EY) < upleftY && (touchX - EX) < lx){
						Left_R = upleftX;
						Top_R = upleftY;
					}else if((touchY - EY) < upleftY && (touchX - EX) > rx){
						Left_R = uprightX;
						Top_R = upleftY;
					}

					// Taking the offset again after clamping means dragging back moves the player
					// at once, instead of waiting for the finger to recross the border.
					EX = touchX - Left_R;
					EY = touchY - Top_R;
				}
				invalidate();
			}
			break;
		case GAME_LOST_PAGE://YOU　LOSTで　BACKゲームスタート
		case GAME_WIN_PAGE:
			// Down shows the pressed OK image; up opens the dialog only if OK was pressed and no
			// dialog is open.
			if(event.getAction() == MotionEvent.ACTION_DOWN ){
				imgchangOK = imgOK2;
				invalidate();
			}else if(event.getAction() == MotionEvent.ACTION_UP ){
				System.out.println(imgchangOK == imgOK2);
				System.out.println(!alertFlg);

				if(imgchangOK == imgOK2 && !alertFlg){
					alertFlg = true;
					alato();
				}

			}
			break;
		default:
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	/**
	 * 消失点(Vertor_x, Vertor_y)と(side, bottom)を結ぶ直線上で、Y座標yに対応するX座標を返す
	 */
	private float calculateLineX(  float y ,  float side , float bottom) {
		// When y equals bottom the result is side, and it nears Vertor_x as y nears Vertor_y; e.g.
		// y 390, side 47, bottom 750 gives about 115.5.
		float line_on_x = (Vertor_x-side)	* (y - Vertor_y) / (bottom - Vertor_y);
		return  Vertor_x - line_on_x;
	}

	/**
	 * Returns x if it lies strictly between the two border lines at y, otherwise the x of the
	 * border it crossed.
	 */
	private float checkInsideArea(float x, float y,float leftX,float leftY,float rightX,float rightY) {
		float left_x = calculateLineX(y, leftX, leftY);
		float right_x = calculateLineX(y, rightX, rightY);

		return  (left_x < x && x < right_x) ? x : (left_x >= x ? left_x: right_x);

	}


	/**
	 * Returns 1 between the two lines at y, 0 on or left of the left line, 2 right of the right
	 * line; the parameters shadow the fields of the same names.
	 */
	public int changeimg(float x , float y,  
			float Vertor_left_x2 , float Vertor_left_y2, float Vertor_right_x3 , float Vertor_right_y3){

		float left_x = calculateLineX(y, Vertor_left_x2, Vertor_left_y2);
		float right_x = calculateLineX(y, Vertor_right_x3, Vertor_right_y3);

		if(left_x < x  && x < right_x){ return 1; }
		else if( left_x >= x ){ return 0; }
		else { return 2; }
	}

	/**
	 * Registered on both sound players; nothing is done when playback ends.
	 */
	public void onCompletion(MediaPlayer arg0) {
		
	}

	/**
	 * Recycles every bitmap and releases both sound players, so the loop must be stopped and the
	 * view not drawn afterward.
	 */
	public void finish() {
		imgBG.recycle();
		imgTeki.recycle();
		imgleftTeki.recycle();
		imgrightTeki.recycle();

		imglife_Te.recycle();
		imgshot_Te.recycle();
		imglife_R.recycle();
		imgMy.recycle();
		imgMyleft.recycle();
		imgMyright.recycle();
		imgshot_R.recycle();
		imgexp.recycle();
		imgOK.recycle();
		imgOK2.recycle();
		imgchangOK.recycle();
		imgStart.recycle();
		imgOnStart.recycle();
		imgchangS.recycle();
		mMphit.release();
		mMpshot.release();

	}
	
	/**
	 * Full reset to the start page with three lives each and explosions cleared; Numteisu handles
	 * positions and shots.
	 */
	private void initilizeGame() {
		drawCount = 0;
		expCountR=0;//0から数え始める
		flagexpR=0;
		expCountTe=0;
		flagexpTe=0;
		Numteisu();
		alertFlg = false;
		life_T = 3;
		life_R = 3;
		gamestatus = GAME_START_PAGE;
	}
}
