/*
 * Named descriptor that also records an entity type. The type is read from the EntityType key of
 * the map given to the two-argument constructor, and otherwise starts as an empty string.
 */
package VelteLin;

public class EntityDescriptor extends NamedDescriptor {
   private String entityType = "";

   public EntityDescriptor() {
   }

   public EntityDescriptor(String name, AttributeMap attributes) {
      super(name, attributes);
      this.entityType = attributes.getString("EntityType");
   }

   public String getEntityType() {
      return this.entityType;
   }

   @Override
   public Object clone() throws CloneNotSupportedException {
      return super.clone();
   }
}
