/*
 * Base layer for full-screen pages: the constructor works out scale factors against an 800x480
 * reference layout, adds a background sprite stretched over the window, and sets up a particle
 * manager. It also provides helpers that wrap sound playback and child removal in named-method
 * selectors, so they can run as engine actions or after a delay. Subclasses use rx and ry to scale
 * their layout.
 */
package com.tortador.pub;

import android.app.Activity;

import com.tortador.particle.PubParticleManager;
import com.wiyun.engine.actions.CallFunc;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import unnamed.AppUtils;
import unnamed.SoundPlayer;

public class PubLayer extends Layer implements INodeVirtualMethods {
    public PubParticleManager particle_manager;
    public Sprite sprite_background;	
    public Activity main_activity;
    public WYSize size;	
    public String background_file;

    /**
     * Horizontal scale of the window against the reference layout; it stays 1.0 only when the
     * window matches that layout exactly.
     */
    public float rx = 1.0f;
    public float ry = 1.0f;
    
    public PubLayer(Activity activity, String file){
    	super();
    	main_activity = activity;
    	background_file = file;
    	size = Director.getInstance().getWindowSize();
    	particle_manager = new PubParticleManager(this, 999);

    	// The reference is 800x480 in landscape or 480x800 in portrait. For example, a 1280x720
    	// landscape window gives rx = 1.6 and ry = 1.5.
    	if(size.width > size.height){
    		rx = size.width / 800.0f;
    		ry = size.height /480.0f;
    	} else {
    		rx = size.width / 480.0f;
    		ry = size.height /800.0f;
    	}
    	
    	// The background is centred and stretched to the full window, so subclasses can swap its
    	// texture to show a whole page.
    	sprite_background = Sprite.make(Texture2D.make(background_file));
    	sprite_background.setPosition(size.width / 2f, size.height / 2f);
        sprite_background.setContentSize(size.width, size.height);
        sprite_background.setAutoFit(true);
        addChild(sprite_background);
        
        // Registers this object to receive the j* callbacks below, which are currently empty.
        this.setJavaVirtualMethods(this);
    }

    float DP(float f){
    	return AppUtils.identity(f);
    }

    @Override
    public void jDraw() {
    }

    @Override
    public void jOnEnter() {
    }

    @Override
    public void jOnEnterTransitionDidFinish() {
    }

    @Override
    public void jOnExit() {
    }

    //---------- defferened methods ----------
    public CallFunc of_get_callfunc_playsound(int sound_id){
    	return (CallFunc)CallFunc.make(of_get_target_sound(0, sound_id)).autoRelease();
    }
    
    /**
     * The delay argument is ignored and the selector always passes 0f. The signature string must
     * match of_play_sound exactly, because the selector finds the method by name.
     */
    public TargetSelector of_get_target_sound(float delay, int sound_id){
    	return new TargetSelector(this, "of_play_sound(float,int)", new Object[]{0f, sound_id});
    }
    
    public void of_play_sound(float delay, int sound_id){
    	SoundPlayer.playSound(sound_id);
    }
    
    /**
     * Plays the sound once after delay seconds, by scheduling the selector built above.
     */
    public void of_play_sound_post(float delay, int sound_id){
    	this.scheduleOnce(this.of_get_target_sound(delay, sound_id), delay);
    }
    
    public void of_remove_by_tag(float delay, int tag){
    	this.removeChild(tag, true);
    }
    
    /**
     * Removes and cleans up the child with this tag after delay seconds, through of_remove_by_tag.
     */
    public void of_remove_by_time(float delay, int tag){
    	this.scheduleOnce(new TargetSelector(this, "of_remove_by_tag(float,int)", new Object[]{0f, tag}), delay);
    }
    
    public void once(String name, float delay){
        this.once(this, name, delay);
    }
    
    /**
     * The named method on target must take a single float, because the selector passes only 0f.
     */
    public void once(Object target, String name, float delay){
        this.scheduleOnce(new TargetSelector(target, name, new Object[]{0f}), delay);	
    }
}
