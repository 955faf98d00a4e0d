/*
 * Shared constants for the solitaire screens: intent extra keys, activity request and result
 * codes, message codes, achievement kinds and orientation modes, plus a few mutable static flags.
 */
package com.brinedor.solitaire.Helper;

public class Variables {
	
	public static final String EXTRA_CAN_QUIT = "canQuit";
    public static final String EXTRA_RANK_DATE = "rankDate";
    public static final String EXTRA_TASK_DATE = "taskDate";
    public static final String EXTRA_IS_THREE = "isThree";
    public static  final int REQUEST_CODE_START_CHALLENGE = 1,
    						 REQUEST_CODE_START_STATICS = 2,
    						 REQUEST_CODE_START_HIGHSCORE = 3,
    						 REQUEST_CODE_START_HELP = 4,
    						 REQUEST_CODE_START_CUSTOM_THEME = 5,
                             REQUEST_CODE_START_RANK = 6,
                             REQUEST_CODE_START_CHALLENGE2 = 7;
    
    /**
     * Results 11 to 14 avoid Android's -1 and 0 for OK and cancelled, so they can be told apart
     * from those results.
     */
    public static  final int RESULT_TO_CHALLENGE_AGAIN = 13,
    						 RESULT_TO_CHALLENGE_NEW = 12,
    						 RESULT_TO_NORMAL_GAME = 11,
    						 RESULT_NO_CHANGE = 14;
	
    /**
     * These message codes share values with other groups (`SHOW_AD` 12 equals
     * `RESULT_TO_CHALLENGE_NEW`), so compare them only with codes from the same group.
     */
    public static final int UPDATE_SCORE = 6;
    public static final int UPDATE_MOVES = 7;
    public static final int UPDATE_TIME = 8;
    public static final int FIRST_GAME = 9;
    public static final int GAME_OVER_ANIMATION = 3;
    public static final int GAME_SHOW_MENU = 4;
    public static final int GAME_START = 5;
    public static final int SHOW_AD = 12;
    public static final int CACHE_AD = 123;
    
    public static boolean USES_GOOGLE_PLAY = false;
	
    /**
     * Numbered as `ActionResolver.unlockAchievements` documents its argument: 1 medal, 2 diamond,
     * 3 crown, 4 cup.
     */
    public static final int ACHIEVEMENT_KIND_MEDAL = 1,
    						ACHIEVEMENT_KIND_DIAMOND = 2,
    						ACHIEVEMENT_KIND_CROWN = 3,
    						ACHIEVEMENT_KIND_CUP = 4;

    /**
     * Not final, so code can change it at runtime; at 1 the name implies an ad after each level.
     */
    public static int SHOW_AD_AFTER_EVERY_X_LEVEL = 1;
    
    public static final String EXTRA_ACHIEVEMENT_KIND = "achievementKind";
    public static final String EXTRA_DEFEAT_RATE = "DefeatRate";
    
    public static final int CHANGE_ORIENTATION_TO_SENSOR = 0;
    public static final int CHANGE_ORIENTATION_TO_PORTRAIT = 1;
    public static final int CHANGE_ORIENTATION_TO_LANDSCAPE = 2;
    
    /**
     * Process-wide mutable statics that start over at these values whenever the process restarts.
     */
    public static boolean IS_LOGGED_IN = false;
    public static int GAME_COUNTER = 0;
    
    public static final String DATA_SECRET = "YOUR_DATA_SECRET";
}
