package VelteLin;

 class ElementBase extends ElementNode {}
