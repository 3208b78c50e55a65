package unnamed;

import android.os.Handler;

import com.tortador.pub.googleservice.PubGoogleLeaderBoard;

/**
 * Handler whose constructor accepts a leaderboard object but stores nothing from it.
 */
public final class LeaderBoardHandler extends Handler {

	public LeaderBoardHandler(PubGoogleLeaderBoard pubGoogleLeaderBoard) {
		
	}

}
