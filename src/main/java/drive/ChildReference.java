/*
 * Plain bean holding an id and a self link, both null until set.
 */
package drive;

public class ChildReference {
    private String id;
    private String selfLink;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSelfLink() {
        return selfLink;
    }

    public void setSelfLink(String selfLink) {
        this.selfLink = selfLink;
    }
}
