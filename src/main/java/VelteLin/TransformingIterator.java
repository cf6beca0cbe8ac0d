/*
 * Wraps another iterator and passes each element through the subclass's transform, while null
 * elements come back as null without reaching transform. hasNext follows the wrapped iterator, and
 * remove is forwarded to it unless the wrapper was built read-only, in which case it throws.
 */
package VelteLin;

import java.util.Iterator;

abstract class TransformingIterator<OUT_T, IN_T> implements Iterator<OUT_T> {
   private Iterator delegate = null;
   protected boolean readOnly = false;

   public TransformingIterator(Iterator delegate, boolean readOnly) {
      this.delegate = delegate;
      this.readOnly = readOnly;
   }

   protected abstract OUT_T transform(IN_T item);

   protected final OUT_T transformNonNull(IN_T item) {
      return item == null?null:this.transform(item);
   }

   public boolean hasNext() {
      return this.delegate.hasNext();
   }

   public OUT_T next() {
      return this.transformNonNull((IN_T)this.delegate.next());
   }

   public void remove() {
      if(this.readOnly) {
         throw new UnsupportedOperationException("Operation prohibited: collection is read-only.");
      } else {
         this.delegate.remove();
      }
   }
}
