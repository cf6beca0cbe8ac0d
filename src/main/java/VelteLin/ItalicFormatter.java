/*
 * Formats a value by wrapping it in HTML i tags, and gives an info block that describes the
 * function.
 */
package VelteLin;

public class ItalicFormatter extends BaseFunction implements Function {

    public String getInfo() {
        StringBuilder info = new StringBuilder();
        info.append("<rsb:info title='[rss:attr | ")
            .append(Utils.nameOf(this))
            .append("()]' desc='Renderes the text represented by the attribute value in italics.'>")
            .append("<ns prefix=HTML             name=http://www.formatters.example/formatters/html />")
            .append("<output desc='The text rendered in italic typeface.' />")
            .append("</rsb:info>");
        return info.toString();
    }

    @Override
    public String formatValue(String text, String[] arguments) throws FunctionException {
        // The text is neither escaped nor changed and the arguments are ignored; null text yields
        // <i>null</i> through string concatenation.
        return "<i>" + text + "</i>";
    }
}
