package com.brinedor.solitaire.Helper;

import android.os.Message;

/**
 * Game-side hooks for sign-in, rating, achievements, leaderboards and ads. The kind passed to
 * unlockAchievements uses the same 1 to 4 numbering as Variables.ACHIEVEMENT_KIND_MEDAL through
 * CUP.
 */
public interface ActionResolver {
	
	public boolean isSignedIn();
    public void signIn();
    public void signOut();
    public void rateGame();
    
    /** 
     * Achievement functions
     **/
    
    /** 
     *			@param:number of wins
     **/
    public void submitOverAllWins (int val);
    
    /** 
     *			@param:number of wins in a row
     **/
    public void submitLongestStreak (int val);
    
    /** 
     * 		Completion and friends
     *			@param:
     *				Medal completion = 1
     *				Diamond completion = 2
     *				Crown completion = 3
     *				Cup completion = 4
     **/
    public void unlockAchievements(int val, boolean didWon);
    
    public void showAchievementUI ();
    public void showLeaderBoardUI ();
    
    /**
     * ChartBoost
     */
    public void cacheChartBoostIntersitial();
    public void showChartBoostInterstitial();
    /**
     * show or cache an interstitial ad
     * @param type
     */
    public void showOrLoadInterstital (int type);
    
    /**
     * An int argument binds to the int overload rather than the Message one.
     */
    public void customActionRequestHandler (Message msg);
    public void customActionRequestHandler (int order);
    
}
