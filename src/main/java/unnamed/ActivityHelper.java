/*
 * Constructor accepts an Activity and a GameState but stores neither of them.
 */
package unnamed;

import android.app.Activity;

public class ActivityHelper {
	public ActivityHelper(Activity activity, GameState game_state)
	{
		
	}
	
}
