package com.brinedor.solitaire.netUtils;

public class NetRecord {
    /**
     * Stores reword as score and leaves move null. Both constructors store description as uid.
     */
    public NetRecord(String description,String operateName,String timeStr,String reword) {
        this.uid = description;
        this.name = operateName;
        this.score = reword;
        this.time = timeStr;
    }
    public NetRecord(String description,String name,String score,String moves,String timeStr){
        this.uid = description;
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
