/*
 * Accepts an entry only if it is a directory and its name matches the wildcard pattern, which
 * defaults to * when none is given.
 */
package VelteLin;

import java.io.File;
import java.io.FilenameFilter;

class WildcardDirectoryFilter implements FilenameFilter {
   private String pattern = "*";

   public WildcardDirectoryFilter() {
   }

   public WildcardDirectoryFilter(String pattern) {
      this.pattern = pattern;
   }

   public boolean accept(File dir, String name) {
      return (new File(dir.getAbsolutePath(), name)).isDirectory() && TextUtil.matchesWildcard(name, this.pattern);
   }
}
