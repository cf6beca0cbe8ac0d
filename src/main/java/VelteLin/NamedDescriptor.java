/*
 * Holds a name, empty by default, and an attribute map for subclasses. It declares Cloneable
 * without overriding clone.
 */
package VelteLin;

public class NamedDescriptor implements Cloneable {
   protected String name = "";
   protected AttributeMap attributes;

   public NamedDescriptor() {
   }

   public NamedDescriptor(String name, AttributeMap attributes) {
      this.name = name;
      this.attributes = attributes;
   }
}
