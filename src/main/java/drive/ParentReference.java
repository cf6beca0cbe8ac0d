/*
 * Plain bean holding an id and a root flag that starts false.
 */
package drive;

public class ParentReference {
    private String id;
    private boolean root;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }
}
