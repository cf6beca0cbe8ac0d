/*
 * Picks the charset name for text. A set charset wins, then charset mode 1 gives Shift_JIS, and
 * otherwise the constructor's flag chooses UTF-8 or ISO-8859-1.
 */
package VelteLin;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;

public class CharsetConfig {

    private boolean utf8;
    private int charsetMode;
    private String charset;

    public CharsetConfig(boolean utf8) {
        this.utf8 = utf8;
    }

    public int getCharsetMode() {
        return charsetMode;
    }

    public void setCharsetMode(int charsetMode) {
        this.charsetMode = charsetMode;
    }

    public String getCharset() {
        if (charset != null) {
            return charset;
        }
        if (charsetMode == 1) {
            return "Shift_JIS";
        }
        return utf8 ? "UTF-8" : "ISO-8859-1";
    }

    public void setCharset(String name) {
        try {
            // Stores the canonical name from Charset.forName, so an alias such as utf8 is kept as
            // UTF-8. Malformed or unknown names raise ProviderException 202.
            this.charset = Charset.forName(name).name();
        } catch (IllegalCharsetNameException e) {
            throw new ProviderException(202, "Unsupported charset \"" + name + "\".");
        } catch (UnsupportedCharsetException e) {
            throw new ProviderException(202, "Unsupported charset \"" + name + "\".");
        }
    }
}
