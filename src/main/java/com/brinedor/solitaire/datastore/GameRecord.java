/*
 * Carries one finished game's result for the game history table: end time, time taken, score,
 * moves, and flags for Vegas scoring, random deal, win, challenge game and draw-three.
 * GameRecordManager converts it to and from table rows field by field. A new field therefore needs
 * a column in DBHelper and a line in both conversions.
 */
package com.brinedor.solitaire.datastore;

public class GameRecord {
	private long when = 0;
	private int takeTime = 0;
    private int score = 0;
    private int moves = 0;
    /**
     * Both constructors assign every field, so these initial values are always overwritten.
     */
    private boolean isRandom = true;
    private boolean isVegas = false;

    // 是否挑战赛
    private boolean isChallenge = false;
    private boolean isWin = false;

    private boolean isThree = false;

    /**
     * isWin comes before isChallenge here, the reverse of the field order, and
     * GameRecordManager.cursorToObject passes its values in this order.
     */
    public GameRecord(long when, 
			int takeTime,
    		int score, 
    		int moves, 
    		boolean isVegas,
            boolean isRandom,
            boolean isWin,
            boolean isChallenge,
            boolean isThree) {
		this.when = when;
		this.takeTime = takeTime;
        this.score = score;
        this.moves = moves;
        this.isVegas = isVegas;
        this.isRandom = isRandom;
        this.isChallenge = isChallenge;
        this.isWin = isWin;
        this.isThree=isThree;
    }

    public GameRecord(long when,
                      int takeTime,
                      int score,
                      int moves,
                      boolean isVegas,
                      boolean isRandom,
                      boolean isWin,
                      boolean isThree) {

        // Records built without a challenge flag count as ordinary games, with isChallenge passed
        // as false.
        this(when, takeTime, score, moves, isVegas, isRandom, isWin, false, isThree);
    }

    public boolean isWin() {
        return isWin;
    }

    public void setWin(boolean isWin) {
        this.isWin = isWin;
    }

    public boolean isChallenge() {
        return isChallenge;
    }

    public void setChallenge(boolean isChallenge) {
        this.isChallenge = isChallenge;
    }

    public boolean isRandom() {
        return isRandom;
    }

    public void setRandom(boolean isRandom) {
        this.isRandom = isRandom;
    }

    public boolean isVegas() {
        return isVegas;
    }

    public void setVegas(boolean isVegas) {
        this.isVegas = isVegas;
    }

    public int getMoves() {
        return moves;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(int takeTime) {
        this.takeTime = takeTime;
    }

    public long getWhen() {
        return when;
    }

    public void setWhen(long when) {
        this.when = when;
    }

    public boolean isThree() {
        return isThree;
    }

    public void setThree(boolean isThree) {
        this.isThree = isThree;
    }
}
