package bet;

/**
 * One step of the bet table: the level and its amount.
 */
public class BetLevel {
    /**
     * Plain holder; both fields are 0 until set.
     */
    public int level;
    public int amount;
}
