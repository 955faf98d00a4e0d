/*
 * Holds the solitaire game's settings and win counters, each read from and written to a `prefs`
 * object under a fixed string key, with the getter supplying the fallback used when nothing is
 * stored. The constructor copies most boolean settings plus left-hand mode and orientation into
 * public fields once, so those fields are a snapshot taken at construction. The setters write only
 * to `prefs` and leave the fields unchanged, so a new value shows up through the getter or in a
 * later instance, not in the fields of this one.
 */
package com.brinedor.solitaire.Helper;

import android.content.Context;

public class CocosAssetManager {

    // SET ALL YOUR DEFAULTS HERE
    public int ORIENTATION = 1;
    public boolean SHOW_SCORE = true;
    public boolean LEFT_HAND_MODE = false;
    public boolean SHOW_TIME = true;
    public boolean SHOW_MOVES = true;
    public boolean BG_MUSIC = true;
    public boolean SOUND_ENABLED = true;
    public boolean ALL_WINNING = true;
    public boolean VEGAS_SCORING = false;
    public boolean VEGAS_SCORE_CUMULATIVE = true;
    public boolean DRAW_THREE = false;

    public boolean AUTO_HINTS = false;

    private PreferencesUtils prefs;
    private Context mContext;
    public static final String TAG = "CocosAssetManager";
    private boolean hasFinishedLoading;
    
    public CocosAssetManager(Context context) {
        // Assigned before any getter runs because every getter passes `mContext` to `prefs`.
        mContext = context;
        
        SHOW_SCORE = showScore();
        SHOW_TIME = showTime();
        SHOW_MOVES = showMoves();
        BG_MUSIC = bgMusicEnabled();
        SOUND_ENABLED = soundEnabled();
        ALL_WINNING = allWinning();
        VEGAS_SCORING = vegasScoring();
        VEGAS_SCORE_CUMULATIVE = vegasScoreCumulative();     
        DRAW_THREE = drawThree();
       
        AUTO_HINTS = autoHints();
       
        LEFT_HAND_MODE = getLeftHandMode();
        ORIENTATION = getOrientation();
    }
    
    /**
     * 
     * @return number of wins
     */
    public int getNumWinsOverAll () {
        return prefs.getInt(mContext, "WINS", 0);
    }
    
    /**
     * Increases the number of wins by one.
     */
    public void increaseNumWinsOverAll () {
        // Read-modify-write on the same key: a stored 4 becomes 5, and with nothing stored the
        // fallback 0 becomes 1; two callers interleaving here could both write the same number.
        prefs.putInt(mContext, "WINS", (getNumWinsOverAll() + 1));
    }
    
    /**
     * 
     * @return number of wins in a row
     */
    public int getNumLongestStreak () {
        return prefs.getInt(mContext, "STREAK", 0);
    }
    
    /**
     * Increases the number of wins in a row by one.
     */
    public void increaseNumLongestStreak () {
        // Increments the same way as the wins counter; with the reset below, `STREAK` holds the
        // current run, and nothing here compares it with an earlier best.
        prefs.putInt(mContext, "STREAK", (getNumLongestStreak() + 1));
    }
    
    public void resetNumLogestStreak () {
        prefs.putInt(mContext, "STREAK", 0);
    }
    
    
    /**
     * Writes only to `prefs`; `SHOW_SCORE` keeps its constructor value until a new instance reads
     * it again.
     */
    public void setShowScore(boolean value) {
        prefs.putBoolean(mContext, "SHOW_SCORE", value);
    }

    public void setBgMusic(boolean value) {
        prefs.putBoolean(mContext, "BG_MUSIC", value);
    }
    
    public void setShowTime(boolean value) {
        prefs.putBoolean(mContext, "SHOW_TIME", value);
    }
    
    public void setShowMoves(boolean value) {
        prefs.putBoolean(mContext, "SHOW_MOVES", value);
    }
    
    public void setSoundEnabled(boolean value) {
        prefs.putBoolean(mContext, "SOUND_ENABLED", value);
    }
    
    public void setAllWinning(boolean value) {
        prefs.putBoolean(mContext, "ALL_WINNING", value);
    }
    
    public void setDrawThree(boolean value) {
        prefs.putBoolean(mContext, "DRAW_THREE", value);
    }
    
    public void setAutoHints(boolean value) {
        prefs.putBoolean(mContext, "AUTO_HINTS", value);
    }
    
    public void setVegasScoring(boolean value) {
        prefs.putBoolean(mContext, "VEGAS_SCORING", value);
    }
    
    public void setVegasScoreCumulative(boolean value) {
        prefs.putBoolean(mContext, "VEGAS_SCORE_CUMULATIVE", value);
    }
    
    /**
     * Face card, back card and background IDs have no mirrored field, so callers always read them
     * through their getters.
     */
    public void setFaceCardID(int value) {
        prefs.putInt(mContext, "FACE_CARD_ID", value);
    }
    
    public void setBackCardID(int value) {
        prefs.putInt(mContext, "BACK_CARD_ID", value);
    }
    
    public void setBackgroundID(int value) {
        prefs.putInt(mContext, "BACKGROUND_ID", value);
    }
    
    public void setOrientation(int value) {
        prefs.putInt(mContext, "ORIENTATION", value);
    }
    
    public void setLeftHandMode(boolean value) {
        prefs.putBoolean(mContext, "LEFT_HAND_MODE", value);
    }

    public boolean showScore() {
        return prefs.getBoolean(mContext, "SHOW_SCORE", true);
    }
    
    public boolean showTime() {
        return prefs.getBoolean(mContext, "SHOW_TIME", true);
    }
    
    public boolean showMoves() {
        return prefs.getBoolean(mContext, "SHOW_MOVES", true);
    }
    
    public boolean soundEnabled() {
        return prefs.getBoolean(mContext, "SOUND_ENABLED", true);
    }
    
    public boolean bgMusicEnabled() {
        return prefs.getBoolean(mContext, "BG_MUSIC", true);
    }
    
    public boolean allWinning () {
        return prefs.getBoolean(mContext, "ALL_WINNING", true);
    }
    
    public boolean drawThree () {
        return prefs.getBoolean(mContext, "DRAW_THREE", false);
    }
    
    public boolean autoHints () {
        return prefs.getBoolean(mContext, "AUTO_HINTS", false);
    }
    
    public boolean vegasScoring () {
        return prefs.getBoolean(mContext, "VEGAS_SCORING", false);
    }
    
    public boolean vegasScoreCumulative () {
        return prefs.getBoolean(mContext, "VEGAS_SCORE_CUMULATIVE", true);
    }
    
    public int getFaceCardID () {
        return prefs.getInt(mContext, "FACE_CARD_ID", 1);
    }
    
    public int getBackCardID () {
        // When nothing is stored the back card ID falls back to 10, while the face card ID falls
        // back to 1 and the background ID to 0.
        return prefs.getInt(mContext, "BACK_CARD_ID", 10);
    }
    
    public int getBackgroundID () {
        return prefs.getInt(mContext, "BACKGROUND_ID", 0);
    }
    
    public int getOrientation () {
        return prefs.getInt(mContext, "ORIENTATION", 0);
    }
    
    public boolean getLeftHandMode () {
        return prefs.getBoolean(mContext, "LEFT_HAND_MODE", false);
    }
    
    public boolean hasFinishedLoading() {
        return hasFinishedLoading;
    }
    
    public int getLastVegasScore () {
        return prefs.getInt(mContext, "last_vegas_score", 0);
    }
    
    /**
     * Stored under a lowercase key unlike the other settings, so it is separate from every other
     * entry.
     */
    public void setLastVegasScore (int value) {
        prefs.putInt(mContext, "last_vegas_score", value);
    }
}
