/*
 * Holds the feed-level fields of an Atom document, each in its own TextBuffer, filled through the
 * FeedNode reading hooks. readNamespaces stores the prefix the document binds to the OpenSearch
 * namespace. readElement then compares OpenSearch element names against that stored prefix, so
 * readNamespaces must run for a document before its paging elements can be recognised. Every
 * element is also passed on to the base class. reset clears the parsed fields, and render formats
 * the author according to mode.
 */
package VelteLin;

public class AtomFeedInfo extends FeedNode implements Cloneable {
   private TextBuffer authorEmail = new TextBuffer();
   private TextBuffer authorName = new TextBuffer();
   private TextBuffer authorUri = new TextBuffer();
   private TextBuffer categoryLabel = new TextBuffer();
   private TextBuffer categoryScheme = new TextBuffer();
   private TextBuffer categoryTerm = new TextBuffer();
   private TextBuffer generator = new TextBuffer();
   private TextBuffer nextLink = new TextBuffer();
   private TextBuffer itemsPerPage = new TextBuffer();
   private TextBuffer startIndex = new TextBuffer();
   private TextBuffer totalResults = new TextBuffer();
   private TextBuffer previousLink = new TextBuffer();
   private TextBuffer title = new TextBuffer();
   private TextBuffer openSearchNamespace = new TextBuffer();
   /**
    * Selects the render format: 0 gives the name with the email in angle brackets, 1 the name
    * only, 2 the email only, and any other value appends nothing.
    */
   private int mode;
   private TextBuffer buffer = new TextBuffer();

   /**
    * Field initialisers have already created every buffer by the time this body runs, so reset
    * only has to clear them; the object starts in mode 0.
    */
   public AtomFeedInfo() {
      this.mode = 0;
      this.reset();
   }

   /**
    * Clears the shared buffer first so output from an earlier call does not carry over. In mode 0,
    * name N with email E gives "N <E>", and with an empty email the result is just "N".
    */
   public String render() {
      this.buffer.clear();
      if(this.mode == 0) {
         this.buffer.append(this.getAuthorName());
         if(this.lengthOf(this.getAuthorEmail()) > 0) {
            this.buffer.append(" <");
            this.buffer.append(this.getAuthorEmail());
            this.buffer.append(">");
         }
      } else if(this.mode == 1) {
         this.buffer.append(this.getAuthorName());
      } else if(this.mode == 2) {
         this.buffer.append(this.getAuthorEmail());
      }

      return this.buffer.getValue();
   }

   public String getAuthorUri() {
      return this.authorUri.getValue();
   }

   private String getAuthorName() {
      return this.authorName.getValue();
   }

   private String getAuthorEmail() {
      return this.authorEmail.getValue();
   }

   public String getCategoryLabel() {
      return this.categoryLabel.getValue();
   }

   public String getCategoryScheme() {
      return this.categoryScheme.getValue();
   }

   public String getCategoryTerm() {
      return this.categoryTerm.getValue();
   }

   public String getGenerator() {
      return this.generator.getValue();
   }

   public String getNextLink() {
      return this.nextLink.getValue();
   }

   public String getItemsPerPage() {
      return this.itemsPerPage.getValue();
   }

   public String getStartIndex() {
      return this.startIndex.getValue();
   }

   public String getTotalResults() {
      return this.totalResults.getValue();
   }

   public String getPreviousLink() {
      return this.previousLink.getValue();
   }

   public String getTitle() {
      return this.title.getValue();
   }

   public void setTitle(String title) {
      this.title.setValue(title);
   }

   public int getMode() {
      return this.mode;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   /**
    * Reassigns each of the fifteen TextBuffer fields, the render buffer included, with copyOf of
    * this object's field, so the copy does not hold this object's buffer references. mode is not
    * reassigned here.
    */
   @Override
   public Object clone() throws CloneNotSupportedException {
      AtomFeedInfo copy = (AtomFeedInfo)super.clone();
      copy.authorEmail = this.copyOf(this.authorEmail);
      copy.authorName = this.copyOf(this.authorName);
      copy.authorUri = this.copyOf(this.authorUri);
      copy.categoryLabel = this.copyOf(this.categoryLabel);
      copy.categoryScheme = this.copyOf(this.categoryScheme);
      copy.categoryTerm = this.copyOf(this.categoryTerm);
      copy.generator = this.copyOf(this.generator);
      copy.nextLink = this.copyOf(this.nextLink);
      copy.itemsPerPage = this.copyOf(this.itemsPerPage);
      copy.startIndex = this.copyOf(this.startIndex);
      copy.totalResults = this.copyOf(this.totalResults);
      copy.previousLink = this.copyOf(this.previousLink);
      copy.title = this.copyOf(this.title);
      copy.openSearchNamespace = this.copyOf(this.openSearchNamespace);
      copy.buffer = this.copyOf(this.buffer);
      return copy;
   }

   /**
    * Calls the base first, then keeps the prefix bound to the OpenSearch 1.1 namespace URI in
    * openSearchNamespace for the matchesName checks in readElement.
    */
   @Override
   protected void readNamespaces(FeedXmlReader reader) {
      super.readNamespaces(reader);
      this.bindNamespacePrefix(reader, "http://a9.com/-/spec/opensearch/1.1/", this.openSearchNamespace);
   }

   /**
    * Only the first matching branch runs. author reads its email, name and uri children, category
    * reads its label, scheme and term attributes, and the three OpenSearch paging elements are
    * matched by the stored prefix. The base class still receives every element afterwards.
    */
   @Override
   protected void readElement(FeedXmlReader reader, String elementName) {
      if(this.compareName("author", elementName) == 0) {
         this.readChildText(reader, this.authorEmail, "email");
         this.readChildText(reader, this.authorName, "name");
         this.readChildText(reader, this.authorUri, "uri");
      } else if(this.compareName("category", elementName) == 0) {
         this.readAttribute(reader, this.categoryLabel, "label");
         this.readAttribute(reader, this.categoryScheme, "scheme");
         this.readAttribute(reader, this.categoryTerm, "term");
      } else if(this.compareName("link", elementName) == 0) {
         // href is read under a rel condition: rel next fills nextLink and rel previous fills
         // previousLink.
         this.readAttributeWhere(reader, this.nextLink, "href", "rel", "next");
         this.readAttributeWhere(reader, this.previousLink, "href", "rel", "previous");
      } else if(this.compareName("generator", elementName) == 0) {
         this.readChildText(reader, this.generator, null);
      } else if(this.matchesName(this.openSearchNamespace.getValue(), "totalResults", elementName)) {
         this.readChildText(reader, this.totalResults, null);
      } else if(this.matchesName(this.openSearchNamespace.getValue(), "startIndex", elementName)) {
         this.readChildText(reader, this.startIndex, null);
      } else if(this.matchesName(this.openSearchNamespace.getValue(), "itemsPerPage", elementName)) {
         this.readChildText(reader, this.itemsPerPage, null);
      } else if(this.compareName("title", elementName) == 0) {
         this.readChildText(reader, this.title, null);
      }

      super.readElement(reader, elementName);
   }

   /**
    * Clears every parsed field and the namespace prefix before the base reset. mode and the render
    * buffer are left as they are, and render clears that buffer itself on each call.
    */
   @Override
   protected void reset() {
      this.authorEmail.clear();
      this.authorName.clear();
      this.authorUri.clear();
      this.categoryLabel.clear();
      this.categoryScheme.clear();
      this.categoryTerm.clear();
      this.generator.clear();
      this.nextLink.clear();
      this.itemsPerPage.clear();
      this.startIndex.clear();
      this.totalResults.clear();
      this.previousLink.clear();
      this.title.clear();
      this.openSearchNamespace.clear();
      super.reset();
   }
}
