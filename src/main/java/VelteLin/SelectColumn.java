package VelteLin;

public class SelectColumn {
    public String name;
}
