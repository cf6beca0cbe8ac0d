/*
 * Holds an ordered list of tokens and renders them as a parenthesized, comma-separated list; the
 * list itself is a Token with an empty unquoted value.
 */
package VelteLin;

import java.util.ArrayList;
import java.util.List;

/**
 * List of token values.
 */
public class ListValue extends Token {
    private List<Token> items = new ArrayList<Token>();

    public ListValue() {
        super("",TokenType.UnquotedStr);
    }

    /**
     * Copies each source token into a new Token, so later adds or removes on either list leave the
     * other unchanged.
     */
    public ListValue(ListValue source){
        super("",TokenType.UnquotedStr);
        for(int i = 0; i < source.size(); i++){
            Token tk = source.get(i);
            this.items.add(new Token(tk.value, tk.quoted,tk.type));
        }
    }

    public void add(Token name) {
        items.add(name);
    }

    public void remove(Token name){
        items.remove(name);
    }

    public int size() {
        return items.size();
    }

    public Token get(int index) {
        return items.get(index);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("(");
        for(int i=0; i< items.size(); i++) {
            Token t = items.get(i);
            if(i>0)
                result.append(",");

            if(t.isNull()) {
                result.append(nullText);
            } else if (t.quoted) {
                // Wraps quoted values in single quotes and doubles inner quotes, so O'Neil becomes
                // 'O''Neil'.
                result.append("'").append(t.value.replace("'", "''")).append("'");
            } else
                result.append(t.value);
        }
        result.append(")");
        return result.toString();
    }
}
