/*
 * Routes leaderboard requests from the game's menus to a message handler and tracks the sign-in
 * state. OnGoogleDialog hides an optional dialog and maps button tag 1 to of_signin and tag 2 to
 * of_show, and each of these only posts an empty message to myHandler. The sign-in callbacks
 * update the shared flags, and after a success they can resubmit the stored current_index and
 * current_score. isConnectedToInternet is a standalone check of the device's network state.
 */
package com.tortador.pub.googleservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.wiyun.engine.dialog.Dialog;

import java.util.ArrayList;

import unnamed.ActivityHelper;
import unnamed.LeaderBoardHandler;

public class PubGoogleLeaderBoard  {
	//消息id
	public static final int MESSAGE_SUBMIT_SCORE = 80001;
	/**
	 * The sign-in and show ids are the what values of the empty messages that of_signin and
	 * of_show post to myHandler.
	 */
	public static final int MESSAGE_SIGNIN = 80002; 
	public static final int MESSAGE_SHOW_LEADERBOARD = 80003;
	
	//游戏分数RANK的ID列表
	public ArrayList<String> id_list; //游戏，所提交的排行榜。 id
	public ArrayList<Long> score_list; //游戏，所提交的排行榜。
	
	//当前游戏Rank的索引，分数
	public int current_index = -1;
	/**
	 * -1 in both fields means no score is pending; onSignInSucceeded passes them to of_submit when
	 * ggs_connect_succ_do is 2.
	 */
	public long current_score = -1;
	
	//Google Service
	Activity activity;
	ActivityHelper listener;
	/**
	 * Built during field initialization with this object, so it exists before the constructor body
	 * runs.
	 */
	public  Handler myHandler = new LeaderBoardHandler(this);
	final static int RC_REQUEST = 9002222;
	/**
	 * Action to take once sign-in succeeds: 1 only logs, 2 submits the current score, 0 does
	 * nothing; every success resets it to 0.
	 */
	public int ggs_connect_succ_do = 0;
	/**
	 * Only onSignInFailed changes this counter, adding one per failure; nothing here resets it.
	 */
	public int ggs_signin_count = 0;
	public boolean ggs_connect_succed = false;
	
	public PubGoogleLeaderBoard (Activity activity,ActivityHelper listener){



	}



	//判断网络可用
	public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true at the first network reporting CONNECTED; a null array or no connected
        // entry falls through to false.
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
                for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                    }

            }

        }
            return false;
	}





	public void OnStart() {
	
	}

	public void OnStop() {
		
	}
	
	//处理是否Check
	public boolean of_is_signed(){
				return false;
		
	}
	
	public void OnGoogleDialog(float dt, int bBtnTag, Object pDialog){
		// The dialog may be null, as the main menu passes it; otherwise it must be a Dialog for
		// the cast.
		if(pDialog != null) ((Dialog)pDialog).setVisible(false);
		
		// Any tag other than 1 or 2 only hides the dialog.
		if (bBtnTag == 1) of_signin();
		if (bBtnTag == 2) of_show();
	}
	//提交
	public void of_submit(int index, Long score){
		
	}

	public void of_submit_without_signin(int index, Long score){
		
	}

	//提交所有成绩
	private void of_private_submit_score_all(){
		
	}

	
	public void of_signin(){
		// Sign-in is not done on the calling path; only MESSAGE_SIGNIN is queued, and
		// LeaderBoardHandler decides what runs.
		myHandler.sendEmptyMessage(MESSAGE_SIGNIN);
	}
	public void of_show(){
		myHandler.sendEmptyMessage(MESSAGE_SHOW_LEADERBOARD);
	}
	private void of_private_signin(){
		
	}
	
	private void of_private_show_leaderboard(){

	  
	}
	private void of_private_show_leaderboard_only_show(){
		

	}
	
	public void onSignInSucceeded() {
    	Log.i("XXXXX", "XXXXX  onSignInSucceeded () called " );
		if (ggs_connect_succ_do == 1 ){
			Log.i("XXXXX", "XXXXX  onSignInSucceeded () called："+"of_submit_score_all of_show_leaderboard_private " );
		}
		if (ggs_connect_succ_do == 2 ){
			of_submit(current_index, current_score);
		}
	  	  
		//  标记连接。
		ggs_connect_succ_do = 0;
		ggs_connect_succed = true;
	}
	
	
	public void onSignInFailed() {
		Log.i("XXXXX", "XXXXX  onSignInFailed () called " + ggs_signin_count);
		ggs_connect_succed = false;
		// A failure clears the connected flag even if an earlier sign-in had set it.
		ggs_signin_count++;
	}

	private void of_private_submit_score(Bundle dataBundle){
				
				
	}

    public void onActivityResult(int requestCode, int responseCode, Intent datas) {

        return;

    }
    
    public void of_set_listener(ActivityHelper listener){
    	this.listener = listener;
    }


}
