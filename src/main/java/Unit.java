// one match played
public final class Unit {

    /**
     * The opposing side, 0 to 7 in Army's matches, named through Army.getLabel.
     */
    public int other;
    public int goalsFor;
    public int goalsAgainst;

    public Unit(int other, int goalsFor, int goalsAgainst) {
        this.other = other;
        this.goalsFor = goalsFor;
        this.goalsAgainst = goalsAgainst;
    }
}
