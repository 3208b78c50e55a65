/*
 * Shows a paged stage-selection screen with one button per stage, laid out 4 by 4 per page on a
 * wide frame that slides sideways to show one page at a time. The constructor works out the page
 * count and builds the fixed controls. Each time the scene is entered, it jumps to the page
 * holding the highest active stage. Every page change rebuilds the current page's buttons,
 * refreshes their lock and star state, slides the frame, and removes buttons from the other pages.
 * Picking a stage starts it in the shared GameState after a short delay and opens the game.
 */
package com.tortador.staradventure;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tortador.pub.PubLayer;
import com.tortador.pub.PubLayerHelper;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.CollectStageToggle;
import unnamed.GameState;
import unnamed.LevelConfig;
import unnamed.SpriteUtil;
import unnamed.SoundPlayer;
import unnamed.ToggleListener;

public class CollectLayerStage extends PubLayer
{	
	
	/**
	 * Loads the background, stage-button, locked-button, arrow and back textures; it is static, so
	 * it can run before any instance of the screen exists.
	 */
	public static void of_pre_load_texture()
	{
		Texture2D t1 = Texture2D.make("pic_stage/background_stage.png");
		Texture2D t2 = Texture2D.make("pic_stage/button_stage.png");
		Texture2D t3 = Texture2D.make("pic_stage/button_stage_lock.png");
		Texture2D t5 = Texture2D.make("pic_stage/button_left.png");
		Texture2D t6 = Texture2D.make("pic_stage/button_right.png");
		Texture2D t7 = Texture2D.make("pic_stage/button_back.png");
		t1.loadTexture();
		t2.loadTexture();
		t3.loadTexture();
		t5.loadTexture();
		t6.loadTexture();
		t7.loadTexture();
			
	}
	
	Sprite[] points;
	int rowcount = 4;
	int columncount = 4;
	int pagecount = 3;
	int currentpage = 0;
	public boolean ib_open_game_when_enter = false;
	ArrayList<Integer> inited_list = new ArrayList<Integer>();
	Button b_back;
	Button b_left;
	Button b_right;
	public long il_last_move = 0L;
	public GameState stageData;
	
	public CollectLayerStage( Activity act, String s_app_file_path, GameState game_state)
	{
		super(act, s_app_file_path);
		
		this.stageData =game_state;
		int count = this.stageData.stages.size(); 
		int one_page = rowcount*columncount;
		// Pages are a ceiling division of stages by 16: 20 stages give 20/16 = 1, then 20 > 16
		// adds a page, so there are 2 pages. With no stages the count is forced to 1, so the dot
		// array and frame width are never zero.
		pagecount = count / one_page;
		if(count > pagecount * one_page){pagecount += 1;}
		if(pagecount<=0 ){ pagecount = 1; }
		
		// of_init_ui only builds arrows, frame and dots, so it can run before the per-stage arrays
		// below are allocated; the buttons themselves are first made by of_refresh on entering the
		// scene.
		this.of_init_ui();
		
		buttons = new Button[this.stageData.stages.size()];
		labels = new AtlasLabel[this.stageData.stages.size()];
		stars1 = new Sprite[this.stageData.stages.size()];
		stars2 = new Sprite[this.stageData.stages.size()];
		stars3 = new Sprite[this.stageData.stages.size()];
		
		this.setTouchEnabled(true);
		this.setKeyEnabled(true);
		
	}
	
	public void OnBack(float dt)
	{
		Director.getInstance().popScene();
	}
	
	public void OnLeft(float dt)
	{
		// OnLeft and OnRight share the 200 ms guard, so a swipe and a tap arriving together turn
		// only one page. The click sound still plays on the first or last page, but not when the
		// call is ignored by the guard.
		if( System.currentTimeMillis()-this.il_last_move < 200){
			return;
		}
		this.il_last_move = System.currentTimeMillis();
		
		if(this.currentpage >0){
			this.currentpage--;
			this.of_refresh_ui();
			this.of_move_frame();
		}
		SoundPlayer.playSound(SoundPlayer.sfxClick);
	}
	
	public void OnRight(float dt)
	{
		if( System.currentTimeMillis()-this.il_last_move < 200){
			return;
		}	
		this.il_last_move = System.currentTimeMillis();
		if(this.currentpage < this.pagecount -1){
			this.currentpage++;
			this.of_refresh_ui();
			this.of_move_frame();
		}
		SoundPlayer.playSound(SoundPlayer.sfxClick);
	}
	
	public void OnStage(float dt, int i_stage)
	{
		SoundPlayer.playSound(SoundPlayer.sfxClick);
		
		// The float fills the dt slot of the selector signature. The actual start is deferred 0.3
		// s through scheduleOnce into OnStage_post.
		Object[] args = new Object[]{0f, i_stage};
		TargetSelector ts = new TargetSelector(this, "OnStage_post(float,int)", args);
		this.scheduleOnce(ts, 0.3f);
	}
	
	public void OnStage_post(float dt, int i_stage)
	{
		// The stage must be started in the game state before of_open_game reads stageData.level to
		// name the game.
		stageData.startStage(i_stage);
		
		this.of_open_game();
		
	}
	
	@Override
	public void jOnEnter()
	{
		// When the public flag is set, entering the scene reopens the game right away, and
		// of_refresh is skipped. The flag is cleared first, so this happens only once per setting.
		if(this.ib_open_game_when_enter)
		{
			this.ib_open_game_when_enter = false;
			this.of_open_game();
			return;
		}
	}
	
	@Override
	public void jOnEnterTransitionDidFinish()
	{
		this.of_refresh();
		
		SoundPlayer.playMusic(com.baidu.autoupdatesdk.demo.R.string.bdp_update_title_install);
		
	}
	
	ToggleListener exit_listener = new CollectStageToggle(this);
	
	public void of_delete_button(float t)
	{
		// Removing a button from the frame and nulling its slot lets of_init_button recreate it
		// when its page is shown again. Only pages other than the current one are trimmed.
		int i, k_page;
		for( i=0; i<buttons.length; i++)
		{
			k_page = this.of_get_page(i);
			
			if(k_page != this.currentpage)
			{
				if(buttons[i]!=null)
				{
					this.frame.removeChild(buttons[i], true);
					buttons[i] = null;
				}
			}
		}
	}
	
	/**
	 * Integer division by stages per page: with the 4 by 4 grid, index 17 falls on page 1.
	 */
	public int of_get_page(int k){ return k / (this.rowcount*this.columncount); }
	
	/**
	 * Returns the page of the last active stage in list order, and 0 when none is active. For
	 * example, if index 20 is the last active stage, the result is page 1.
	 */
	public int of_get_page_max()
	{
		int kmax = 0;
		for(int i=0; i<buttons.length; i++)
		{
			if(stageData.stages.get(i).active == true)
			{
				kmax = i;
			}
		}
		
		return kmax / (this.rowcount*this.columncount);
	}		
	
	public void of_init_button()
	{
		int col, row, i_page;
		float x0, y0, dx, dy;
		float x, y, w, h;
		int i, i_real;
	
		// Each cell is a quarter of a 440 by 480 area: 110 rx wide and 120 ry tall.
		WYSize size = WYSize.make(440*rx / columncount, 480*ry / rowcount);
		
		dx = size.width;
		dy = size.height;
		
		w = 95 * rx;
		h = 99 * rx;
		
		for(i=0; i<buttons.length; i++)
		{
			i_real = i % (rowcount*columncount);
			
			i_page = this.of_get_page(i);
			
			row = i_real / columncount;
			col = i_real % columncount;
			
			// Each page is offset by 480 rx inside the frame, so buttons keep fixed frame
			// coordinates and only the frame moves. Worked example for i = 5 on page 0: row 1, col
			// 1, x = 110 + 55 + 20 − 47.5 = 137.5 rx.
			x0 = 480 *rx* i_page;
			y0 = 480*ry - row*dy;
			
			x = x0 + col*dx+0.5f*dx+  20*rx - 0.5f*w ;
			y = y0 - dy*0.5f - 0.5f*h;
			
			if( i_page != currentpage){ continue; }
			
			// Existing buttons are reused, so calling this repeatedly for the same page creates
			// nothing new.
			if(buttons[i] == null)
			{
				WYRect rect = WYRect.make(x, y, w, h);
				Object[] args = new Object[]{0.5f, i};
				TargetSelector ts = new TargetSelector(this, "OnStage(float,int)", args);
				buttons[i] = SpriteUtil.makeButton(this.frame, "pic_stage/button_stage.png", "pic_stage/button_stage_lock.png", rect, ts, 1);
				buttons[i].setClickScale(1.5f);
				
				WYRect levelRect = WYRect.make(8*rx, 52*rx, 70*rx, 28*rx);
				labels[i] = AppUtils.createDefaultNumberLabel(buttons[i], "stage", levelRect, 3, 1, 0, true);
				labels[i].setText(i+1+"");
				
				WYRect star1Rect = WYRect.make(10*rx, 14*rx, 28*rx, 28*rx);
				WYRect star2Rect = WYRect.make(31*rx, 20*rx, 28*rx, 28*rx);
				WYRect star3Rect = WYRect.make(51*rx, 14*rx, 28*rx, 28*rx);
				this.stars1[i] = SpriteUtil.makeSprite(this.buttons[i], "pic_stage/pic_star_disable.png", star1Rect, 1); 
				this.stars2[i] = SpriteUtil.makeSprite(this.buttons[i], "pic_stage/pic_star_disable.png", star2Rect, 1);
				this.stars3[i] = SpriteUtil.makeSprite(this.buttons[i], "pic_stage/pic_star_disable.png", star3Rect, 1);
				
				// The stage that closes each block of 16 gets an extra ranks badge drawn over the
				// button's top-right corner.
				if( (i+1) % 16 == 0 )
				{
					// add google ranks button here 
					
					WYRect rectRanks = WYRect.make(0.75f*w, 0.75f*h, 0.3f*w, 0.3f*h );
					SpriteUtil.makeSprite(this.buttons[i], "pic_google/google_button_ranks.png", rectRanks, 2);
				}
				
			}
		}
	}
	
	public void of_init_ui()
	{
		WYRect rect = WYRect.make(12*rx, ry*80, 84*rx, 87*rx);
		WYRect rect2 = WYRect.make(391*rx, ry*80, 84*rx, 87*rx);
		WYRect rect3 = WYRect.make( 391*rx, ry*80, 77*rx, 82*rx);
		// The frame is as wide as all pages side by side; it is anchored at its lower-left corner
		// so that setting x to a negative page offset scrolls it.
		WYRect rect4 = WYRect.make(0, 150*ry, 480*rx*pagecount, 480*ry);
		
		TargetSelector ts = new TargetSelector(this, "OnLeft(float)", new Object[]{0f});
		TargetSelector ts2 = new TargetSelector(this, "OnRight(float)", new Object[]{0f});
		TargetSelector ts3 = new TargetSelector(this, "OnBack(float)", new Object[]{0f});
		
		this.b_left = SpriteUtil.makeButton(this, "pic_stage/button_left.png", rect, ts, 1);
		this.b_right = SpriteUtil.makeButton(this, "pic_stage/button_right.png", rect2, ts2, 1);
		this.b_back = SpriteUtil.makeButton(this, "pic_stage/button_back.png", rect3, ts3, 1);
		
		this.b_back.setVisible(false);
		
		this.frame = SpriteUtil.makeSprite(this, "pic/pic_none.png", rect4, 1);
		this.frame.setAnchor(0,0);
		this.frame.setPosition(rect4.minX(), rect4.minY());
		
		// Dot spacing splits 280 rx across the pages, capped at 60 rx: 3 pages give 93 rx, capped
		// to 60 rx, while 10 pages give 28 rx. x0 centres the row of dots.
		float dx = 280*rx / pagecount;
		if(dx > 60*rx){ dx = 60*rx;}
		float frame_width= 19*rx;
		float frame_height= 19*rx;
		
		
		float x0 = (size.width- dx*(pagecount-1) )*0.5f;
		float y0 = 120*ry;
		
		this.points = new Sprite[pagecount];
		for(int i=0; i<pagecount; i++)
		{
			Sprite s = Sprite.make( Texture2D.make("pic_stage/point.png") );
			float x1 = x0+i*dx;
			float y1 = y0;
			s.setPosition(   x1, y1);
			s.setContentSize(frame_width, frame_height);
			s.setAutoFit(true);
			this.addChild(s, 1);
			
			s.autoRelease();
			// The dots stay hidden; only their positions are used, as targets for point_current in
			// of_refresh_ui.
			s.setVisible(false);
			this.points[i] = s;
			
		}

		// The progress bar spans from the first to the last dot with a 10 rx margin on each side.
		SpriteUtil.makeSprite(this, "pic_stage/stage_progress.png", WYRect.make(x0 - 10*rx, y0-4*rx, 20*rx + (pagecount-1)*dx, 15*rx), 1);
		
		this.point_current = Sprite.make( Texture2D.make("pic_stage/point_current.png") );
		this.point_current.setPosition(   x0, y0);
		this.point_current.setContentSize(rx*34, rx*34);
		this.point_current.autoRelease();
		this.point_current.setAutoFit(true);
		this.addChild(this.point_current, 2);
		
	}
	
	public void of_move_frame(){ of_move_frame(true);}
	
	public void of_move_frame(boolean b)
	{
		float y = frame.getPositionY();
		// Page n is shown by shifting the frame left by n × 480 rx. Buttons on other pages are
		// then deleted, after of_refresh_ui has already created the current page's buttons.
		float x0 = 0 - currentpage*(480*rx);
		
		this.frame.setPosition(x0, y);
		
		this.of_delete_button(0);
	}
	
	public void of_open_game()
	{
		// All textures are dropped before the game opens. This screen's textures are created again
		// from their paths when it is shown next.
		TextureManager.getInstance().removeAllTextures();
		System.gc();
		
		SoundPlayer.playMusic(com.baidu.autoupdatesdk.demo.R.string.bdp_update_title_download);
		
		PubLayerHelper.open_game(this.main_activity, "game_"+stageData.level, exit_listener, true);
		
				
	}
	
	public void of_refresh()
	{
		// Entering the scene always lands on the page of the furthest active stage, not the page
		// last viewed.
		this.currentpage = of_get_page_max();
		this.of_refresh_ui();
		this.of_move_frame(false);
	}
	
	
	public void of_refresh_button()
	{
		
		// Returns early if the arrays were never built, or if the stage list has changed size
		// since construction, to avoid indexing past the arrays.
		if(buttons==null || labels==null || this.stageData.stages.size()!=buttons.length ){ return; }
		
		Texture2D star_on = Texture2D.make("pic_stage/pic_star.png");
		Texture2D star_off = Texture2D.make("pic_stage/pic_star_disable.png");
	
		
		for(int i=0; i<buttons.length; i++)
		{
			
			LevelConfig l = this.stageData.stages.get(i);
			
			if(this.of_get_page(i) != currentpage)
			{ continue; }
			
			if(buttons[i]==null)
			{	continue; }
			
			if(l.active == true)
			{
				buttons[i].setEnabled(true);
				
				labels[i].setVisible(true);
				// bestStars 0 shows no lit stars, 1 shows one, 2 shows two, and 3 or more shows all
				// three.
				if(l.bestStars > 0){ this.stars1[i].setTexture(star_on); }
				else{ this.stars1[i].setTexture(star_off); }
				if(l.bestStars >= 2){ this.stars2[i].setTexture(star_on); }
				else{ this.stars2[i].setTexture(star_off); }
				if(l.bestStars >= 3){ this.stars3[i].setTexture(star_on); }
				else{ this.stars3[i].setTexture(star_off); }
				this.stars1[i].setVisible(true);	
				this.stars2[i].setVisible(true);	
				this.stars3[i].setVisible(true);	
				
				// Any running action on the button is stopped and its scale reset to 1. This keeps
				// active buttons at their normal size.
				buttons[i].stopAllActions();
				buttons[i].setScale(1f);
				
			}else{
				// Inactive stages get a disabled button with no number or stars.
				buttons[i].setEnabled(false);
				labels[i].setVisible(false);
				this.stars1[i].setVisible(false);	
				this.stars2[i].setVisible(false);
				this.stars3[i].setVisible(false);	
			}
			
		}
	}
	
	public void of_refresh_ui()
	{
		// Clamping keeps the indexing into points valid even if currentpage was set out of range.
		if(currentpage < 0){ currentpage = 0; }
		if(currentpage >= pagecount){ currentpage = pagecount - 1; }
		
		this.of_init_button();
		
		this.of_refresh_button();
		
		float x = points[currentpage].getPositionX();
		float y = points[currentpage].getPositionY();
		this.point_current.setPosition(x,y);
		
		
		// Arrows hide at either end, so a single page shows neither arrow.
		if(this.currentpage == 0){
			this.b_left.setVisible(false);
		}else{
			this.b_left.setVisible(true);
		}
		
		if(this.currentpage == this.pagecount-1){
			this.b_right.setVisible(false);
		}else{
			this.b_right.setVisible(true);
		}
	}

	
    @Override
    public boolean wyKeyDown(KeyEvent event)
    {
    	boolean b = false;
    	// Only the back key is consumed, by leaving the screen; other keys return false.
    	if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
    		Director.getInstance().popScene();
    		b = true;
    	}
    	return b;
    }
    
    Button[] buttons;
    AtlasLabel[] labels;
    Sprite frame;
    Sprite[] stars1;
    Sprite[] stars2;
    Sprite[] stars3;
    Sprite point_current;
    WYPoint last_touch;
    
	@Override
	public boolean wyTouchesBegan(MotionEvent event)
	{	
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		// A copy of the touch-down point in GL coordinates is kept as the start of a possible
		// swipe.
		this.last_touch = WYPoint.make(p.x, p.y);
		
		return super.wyTouchesBegan(event);
	}
	
	
	@Override
	public boolean wyTouchesCancelled(MotionEvent event)
	{
		this.last_touch = null;
		return super.wyTouchesCancelled(event);
	}
	
	@Override
	public boolean wyTouchesEnded(MotionEvent event)
	{
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		if(this.last_touch != null)
		{
			// horizontal swipe turns the page
			float dx = p.x - this.last_touch.x;
			// Dragging more than 50 rx to the right shows the previous page, and dragging to the
			// left shows the next one. Shorter moves count as taps, and the event is still passed
			// to super either way.
			if(dx > 50*rx)
			{
				this.OnLeft(0);
			}else if( -dx > 50*rx)
			{
				this.OnRight(0);
			}
		}
		
		return super.wyTouchesEnded(event);
	}

}
