/*
 * Base Android activity for the game. onCreate sets up the window, the WiEngine Director and GL
 * surface, the shared GameState with its leaderboard and ad manager, and the crash handler. The
 * first scene is built later, in onSurfaceChanged, from the subclass's createLayer once the
 * surface matches the requested orientation, and only once. Lifecycle callbacks pause and resume
 * the Director and music, save sound settings and records, and forward start, stop and activity
 * results to the leaderboard.
 */
package com.tortador.staradventure;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.tortador.pub.googleservice.PubGoogleLeaderBoard;
import com.umeng.analytics.MobclickAgent;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.opengl.WYGLSurfaceView;

import plugin.sdk.core.SdkBootstrap;

import unnamed.ActivityHelper;
import unnamed.AdConfigManager;
import unnamed.CrashHandler;
import unnamed.GameState;
import unnamed.MessageDialog;
import unnamed.SoundPlayer;

public abstract class PubWiEngineActivity extends Activity implements
	Director.IDirectorLifecycleListener
{
	GameState gameState;
	/**
	 * Set once the first scene has run, so later surface changes do not start another one.
	 */
	private boolean mStarted = false;
	
	protected WYGLSurfaceView mGLSurfaceView;

	protected Scene mScene;
	
	private AdConfigManager adManager;  

	/**
	 * Subclasses may return a message to show when the surface is created. Null or empty shows
	 * nothing.
	 */
	protected String checkPrecondition()
	{
		return null;
	}

	protected void createScene()
	{
		mScene = Scene.make();
		mScene.addChild(createLayer());
		
		mScene.autoRelease(true);
	}
	
	/**
	 * This layer is placed in the first scene. The base returns null, and MainActivity overrides
	 * it with its splash layer.
	 */
	protected Layer createLayer()
	{
		return null;
	}

	protected boolean isTransparent()
	{
		return false;
	}
	PubGoogleLeaderBoard google_leader;
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		google_leader.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SdkBootstrap.init(this);
		SdkBootstrap.initExit(this);
		SdkBootstrap.initGame(this);
		
		// Fullscreen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// No title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Director.getInstance().setScaleMode(0);
		Director.getInstance().setCullFace(true);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Director.getInstance().setDefaultInDensity(dm.density);

		mGLSurfaceView = new WYGLSurfaceView(this, isTransparent());
		setContentView(mGLSurfaceView);
		
		Director.getInstance().addLifecycleListener(this);
		
		SoundPlayer.loadSettings(this);
		
		// GameState is created here and passed to layers through the gameState field. The
		// leaderboard and ad manager are attached to it so that panels such as the result panel
		// can reach them.
		gameState = new GameState(this);
		google_leader = new PubGoogleLeaderBoard(this,new ActivityHelper(this,gameState));
		gameState.leaderBoard = google_leader;
		
		adManager = new AdConfigManager(this,80);
		gameState.adManager = this.adManager;
		
		CrashHandler crashHandler = CrashHandler.getInstance();  
	    // 注册crashHandler  
	    crashHandler.install(this);  
	            
		
	}

	@Override
	protected void onDestroy()
	{
		Director.getInstance().end();
		super.onDestroy();
	}

	@Override
	public void onDirectorEnded()
	{
	}

	@Override
	public void onDirectorPaused()
	{
	}

	@Override
	public void onDirectorResumed()
	{
	}

	@Override
	public void onDirectorScreenCaptured(String fileName)
	{
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		Director.getInstance().pause();
		
		SoundPlayer.pauseMusic();
		SoundPlayer.saveSettings(this);
		// Records are exported on every pause, as well as saving the sound settings.
		gameState.exportRecords();
		
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Director.getInstance().resume();
		
		
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		google_leader.OnStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		google_leader.OnStop();
	}

	@Override
	public void onSurfaceChanged(int width, int height)
	{
		// Scene creation waits until the surface shape matches the requested orientation.
		// Landscape needs width >= height, and anything else needs height >= width. For example, a
		// non-landscape request with a 1280x720 surface waits for a later change.
		boolean landscape = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
		if(!mStarted && ((landscape && width >= height) || (!landscape && height >= width)))
		{
			mStarted = true;
			createScene();
			Director.getInstance().runWithScene(mScene);
		}
	}

	@Override
	public void onSurfaceCreated()
	{
		String errMsg = checkPrecondition();
		if(!TextUtils.isEmpty(errMsg))
		{
			// The dialog is posted to the UI thread rather than created in this surface callback.
			runOnUiThread(new MessageDialog(this, errMsg));
		}
	}

	@Override
	public void onSurfaceDestroyed()
	{
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Music follows window focus, and losing focus also saves the sound settings.
		if(hasFocus)
		{
			SoundPlayer.resumeMusic();
		}
		else
		{
			SoundPlayer.pauseMusic();
			SoundPlayer.saveSettings(this);
		}
	}
	/**
	 * This does nothing in the base class. MainActivity overrides it to switch to the menu scene.
	 */
	public void of_openMainLayer(final float dt)
	{
		
	}
	/**
	 * The engine, binding and Box2D native libraries load when the class is first initialised,
	 * before any Director call.
	 */
	static
	{
		System.loadLibrary("wiengine");
		System.loadLibrary("wiengine_binding");
		System.loadLibrary("box2d");
	}
	
}
