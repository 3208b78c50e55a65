/*
 * Shows help pages as a scene: static entry points build a scene containing this layer and either
 * push it or replace the current one. The constructor loads the page textures listed in an asset
 * config (optionally filtered to a set of line indices), shows the first page as the background,
 * and adds close, back and forward buttons. Buttons, the back key and horizontal swipes move
 * current_index or exit. Exiting either hands control to the listener or pops the scene. Each
 * construction also increments a stored open counter.
 */
package com.tortador.pub;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;

import unnamed.AppUtils;
import unnamed.SpriteUtil;
import unnamed.SoundPlayer;
import unnamed.ToggleListener;

public class PubLayerHelper extends PubLayer {
	// ----------- config file -----------
    public static String config_file = "pic_help/pub_help_config";
    
    // ---------- local variables ----------
    public ArrayList<Texture2D> pic_list; 
    /**
     * Stays -1 when no page loads, which of_set_help_pic and the navigation methods treat as
     * having no page.
     */
    public int current_index = -1;

    /**
     * After construction this is either empty (show all pages) or comma-wrapped, for example
     * ",0,2,".
     */
    String is_pages = "";

	// ----------- fixed buttons -----------
    Button button_close;
    Button button_back;
    Button button_forward;
    
    WYPoint last_touch = null;
    
    // after exit, callback func
	ToggleListener exit_listener = null;
    
	// ---------- methods -----------
    public static int get_opened_time(Activity activity){
    	// Clamps negative stored values to 0, so callers always see a count of zero or more.
    	int value = AppUtils.loadInt(activity, "help_open_time");
    	return value < 0 ? 0 : value;    	
    }
    
    public static void open(Activity activity){
    	open(activity, "", null, true);
    }
    
    /**
     * When save is true the scene is pushed, so of_exit's popScene returns to the previous scene;
     * otherwise it replaces the current one.
     */
    public static void open(Activity activity, String is_pages, ToggleListener callback, boolean save){
        Scene scene = Scene.make();
        scene.autoRelease(true);
        scene.addChild(new PubLayerHelper(activity, "pic/pic_none.png", is_pages, callback));
        
        if(save)
        	Director.getInstance().pushScene(scene);
        else
        	Director.getInstance().replaceScene(scene);
    }
    
    public static void open_game(Activity activity, String game_name, ToggleListener callback, boolean save){
    	String config = AppUtils.readAssetText(activity, config_file);
    	String game_pages = AppUtils.extractSection(config, game_name);
    	
    	// An empty section means the game has no help pages, so the callback runs at once with the
    	// save flag.
    	if(game_pages.length() > 0)
    		open(activity, game_pages, callback, save);
    	else
    		callback.onToggle(save);
    }
    
    public static void save_opened_time(Activity activity){
    	int value = AppUtils.loadInt(activity, "help_open_time");

    	AppUtils.saveInt(activity, "help_open_time", value + 1);
    }
    
    // ---------- init method ----------
    public PubLayerHelper(Activity activity, String background_file, String is_pages, ToggleListener callback){
    	// "is_pages" holds comma-separated page indices; leading and trailing spaces are trimmed.
    	super(activity, background_file);
    	
    	this.is_pages = is_pages.trim();
    	// Wrapping in commas makes matching exact: index 1 searches for ",1," and so does not
    	// match a list like ",12,".
    	if(this.is_pages.length() > 0)
    		this.is_pages = "," + this.is_pages + ",";
    	
    	exit_listener = callback;
    	
    	setTouchEnabled(true);
    	setKeyEnabled(true);
    	
    	// of_init must run first, because of_init_button reads pic_list.size().
    	of_init();
    	of_init_button();
    	
    	save_opened_time(activity);
    }
    
    public void of_init(){
    	String text = AppUtils.readAssetText(main_activity, config_file);
    	text = AppUtils.extractSection(text, "pic_list");
    	// Each line of the pic_list section is a texture path, and its position in the section is
    	// the index that is_pages filters on.
    	String[] lists = text.split("\n");
    	
    	pic_list = new ArrayList<Texture2D>();
    	boolean matched;
    	String str_index = "";
    	
    	for(int i = 0; i< lists.length; i++){
    		matched = true;
    		// filter with is_pages variable
    		if(is_pages.length() > 0){
    			str_index = "," + Integer.toString(i) + ",";
    			if(is_pages.indexOf(str_index) < 0)
    				matched = false;
    		}
    		
    		if(matched){
    			// load texture
    			Texture2D texture2d = Texture2D.make(lists[i]);
    			
    			// add to list
    			pic_list.add(texture2d);
    		}
    	}
    	
    	// set default
    	if(pic_list.size() > 0)
    		current_index = 0;
    	
    	of_set_help_pic();
    }

    public void of_init_button(){
    	WYRect rect, rect_left, rect_right;
    	
        // The close button sits near the top-right corner; the side arrows are 52-unit squares at
        // each edge.
        rect = WYRect.make(size.width - 50.0f*rx, size.height - 50.0f*ry, 36.0f*rx, 38.0f*rx);
        rect_left = WYRect.make(5*rx, 75*rx, 52f*rx, 52f*rx);
        rect_right = WYRect.make(size.width - 57*rx, 75f*rx, 52f*rx, 52f*rx);
        
        TargetSelector selector  = new TargetSelector(this, "OnCloseButton(float)", new Object[]{0f});
        TargetSelector selector2 = new TargetSelector(this, "OnBackButton(float)", new Object[]{0f});
        TargetSelector selector3 = new TargetSelector(this, "OnForwardButton(float)", new Object[]{0f});
        
        button_close = SpriteUtil.makeButton(this, "pic_help/button_close.png", rect, selector, 1);
        
        button_back    = SpriteUtil.makeButton(this, "pic_help/button_backward.png", rect_left, selector2, 1);
        button_forward = SpriteUtil.makeButton(this, "pic_help/button_forward.png", rect_right, selector3, 1);
        
        // With one page or none, only the back arrow is hidden.
        if(pic_list.size() <= 1)
        	button_back.setVisible(false);
    }

    public void of_set_help_pic(){
    	if(current_index >= 0 && current_index < pic_list.size())
    		sprite_background.setTexture(pic_list.get(current_index));
    }
    
    public void of_exit(){
    	// A listener receives onToggle(false) and becomes responsible for leaving this scene,
    	// since popScene is skipped.
    	if(exit_listener != null)
    		exit_listener.onToggle(false);
    	else
    		Director.getInstance().popScene();
    }
    
    public void of_back(){
    	// exit
    	if(current_index == 0)
    		of_exit();
    	
    	if(current_index > 0){
    		current_index -= 1;
    		of_set_help_pic();
    	}
    }
    
    public void of_forward(){
    	// exit
    	if(current_index == pic_list.size() - 1)
    		of_exit();
    	
    	if(current_index < pic_list.size() - 1){
    		current_index += 1;
    		of_set_help_pic();
    	}    	
    }


    public void OnBackButton(float f){
    	SoundPlayer.playSound(SoundPlayer.sfxClick);
    	of_back();
    }
    
    public void OnCloseButton(float f){
    	SoundPlayer.playSound(SoundPlayer.sfxClick);
    	of_exit();
    }
    
    public void OnForwardButton(float f){
    	SoundPlayer.playSound(SoundPlayer.sfxClick);
    	of_forward();
    }
    
    @Override
    public boolean wyKeyDown(KeyEvent event){
    	boolean handled = false;
    	
        // The back key always exits, whatever page is showing, and reports the event as handled.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
	    	of_exit();
	    	handled = true;
        }
        
        return handled;
    }
    
    @Override
    public boolean wyTouchesBegan(MotionEvent ev) {
    	WYPoint point = Director.getInstance().convertToGL(ev.getX(), ev.getY());
    	// Keeps a separate copy of the start point in GL coordinates, for measuring the swipe in
    	// wyTouchesEnded.
    	last_touch = WYPoint.make(point.x, point.y);    	
    	return super.wyTouchesBegan(ev);
    }
    
    @Override
    public boolean wyTouchesCancelled(MotionEvent ev) {
    	last_touch = null;
    	return super.wyTouchesCancelled(ev);
    }

    @Override
    public boolean wyTouchesEnded(MotionEvent ev) {
    	WYPoint point = Director.getInstance().convertToGL(ev.getX(), ev.getY());
    	
    	if(last_touch != null){
	    	// Only a rightward move of more than 50*rx counts as back (80 when rx = 1.6). Every
	    	// other release, including a plain tap or a leftward swipe, goes forward.
	    	if(point.x - last_touch.x > 50.0f*rx){
	    		// go back
	    		OnBackButton(0);
	    	} else {
	    		// go forward
	    		OnForwardButton(0);
	    	}
    	}
    		    	
    	return super.wyTouchesEnded(ev);
    }
    
}
