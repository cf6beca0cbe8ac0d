package VelteLin;

public enum SortOrder {
    Asc, Desc
}
