/*
 * Holds one leaderboard entry as public strings: user id, name, score, move count and time, all
 * kept exactly as passed.
 */
package com.brinedor.solitaire.netUtils;

public class NetRecord {
    /**
     * Stores reword as score and leaves move null.
     */
    public NetRecord(String uid,String name,String timeStr,String reword) {
        this.uid = uid;
        this.name = name;
        this.score = reword;
        this.time = timeStr;
    }
    /**
     * The argument order differs from the other constructor: here time comes last, after moves,
     * while there it comes third.
     */
    public NetRecord(String uid,String name,String score,String moves,String timeStr){
        this.uid = uid;
        this.name = name;
        this.score = score;
        this.move = moves;
        this.time = timeStr;
    }

    public String uid;
    public String name;
    public String score;
    public String move;
    public String time;

}
