/*
 * Holds one daily-challenge result as a plain mutable bean: timing, score, move count, win and
 * draw-three flags, the challenge task's id and date, and an upload flag. Its fields line up with
 * the columns of the challenge record table in DBHelper, where the completion moment serves as the
 * key.
 */
package com.brinedor.solitaire.datastore;

import java.util.Date;

/**
 * 挑战记录实体
 */
public class ChallengeRecord {
    /**
     * Completion moment in epoch milliseconds, which getCompleteDate turns into a Date. Because it
     * is the challenge table's primary key, two results with the same value cannot both be stored.
     */
    private long when = 0;//完成时间，用做表主键
    private int takeTime = 0;//耗时
    private int score = 0;//得分
    private int moves = 0;//走步数

    //以下是本次挑战结果记录
    private boolean isWin = false;
    private boolean isThree = false;
    private int winningId = 0;// 挑战任务编号id
    private Date taskDate = null;//挑战任务日期
    private boolean isUploaded = false; //是否已上传

    /**
     * Arguments come in a different order from the fields: winningId and taskDate come first,
     * before the timing values.
     */
    public ChallengeRecord(int winningId, Date taskDate, long when, int takeTime, int score, int moves,
                           boolean isWin, boolean isThree, boolean isUploaded) {
        this.when = when;
        this.takeTime = takeTime;
        this.score = score;
        this.moves = moves;
        this.isWin = isWin;
        this.isThree = isThree;
        this.taskDate = taskDate;
        this.winningId = winningId;
        this.isUploaded = isUploaded;
    }

    public boolean isThree() {
        return isThree;
    }

    public void setThree(boolean isThree) {
        this.isThree = isThree;
    }

    public boolean isWin() {
        return isWin;
    }

    public void setWin(boolean isWin) {
        this.isWin = isWin;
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

    public int getWinningId() {
        return winningId;
    }

    public void setWinningId(int winningId) {
        this.winningId = winningId;
    }

    /**
     * 完成挑战的日期
     *
     * @return 日期
     */
    public Date getCompleteDate() {
        // Builds a fresh Date on each call, so changing the returned object does not alter this
        // record.
        return new Date(getWhen());
    }

    public Date getTaskDate() {
        return taskDate;
    }

    public void setTaskDate(Date taskDate) {
        this.taskDate = taskDate;
    }

    public String getTaskDateStr() {
        // Leaves formatting of the stored task date, null included, to
        // ChallengeManager.formatDate.
        return ChallengeManager.formatDate(getTaskDate());
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setUploaded(boolean isUploaded) {
        this.isUploaded = isUploaded;
    }
}
