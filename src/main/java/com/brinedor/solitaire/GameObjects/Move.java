package com.brinedor.solitaire.GameObjects;

/**
 * Undo record for one move. The three arrays run in parallel, indexed 0 to counter-1, and each is
 * sized for a full 52-card deck.
 */
public class Move {
    public byte[] cardIDS = new byte[52];
    public byte[] stack = new byte[52];
    public byte[] revealed = new byte[52];
    public int currentScore = 0;
    public int curentMove;
    public int currentSeconds;
    public byte counter = 0;

    /** Records a card that is part of this move.
     *  cardID: id of the card to be stored
     *  stack: stack where this card was placed from
     * @param cardID
     * @param stack
     */
    public void add(byte cardID, byte stack, boolean revealed) {
        // Each add fills slot counter in all three arrays, so a 53rd add throws
        // ArrayIndexOutOfBoundsException.
        cardIDS[counter] = cardID;
        this.stack[counter] = stack;

        if (revealed) {
            // The flag is stored as 1 or 0 because the array holds bytes; isRevealed tests for
            // exactly 1.
            this.revealed[counter] = 1; //true
        } else {
            this.revealed[counter] = 0; //false
        }

        counter++;
    }

    public boolean isRevealed(int i) {
        return revealed[i] == 1;
    }

    public int getCurentMove() {
        return curentMove;
    }

    public void setCurentMove(int curentMove) {
        this.curentMove = curentMove;
    }

    public int getCurrentSeconds() {
        return currentSeconds;
    }

    public void setCurrentSeconds(int currentSeconds) {
        this.currentSeconds = currentSeconds;
    }

    public int getCurrentScore() {
        return currentScore;
    }

    public void setCurrentScore(int currentScore) {
        this.currentScore = currentScore;
    }
}
