package VelteLin;

public class SortKey {
    public String column;
    public boolean descending;

    public SortKey(String column, boolean descending) {
        this.column = column;
        this.descending = descending;
    }
}
