// Stand-in for the operations host (another program, served by no registry): it builds an
// operation's context from name=value inputs and the host configuration, runs the operation on
// this thread, pushes what the operation left unpushed, and returns the output items; for a
// script it drives an output formatter over the items the script pushed. An input that is not given
// takes the default='...' that the operation's info declares for it.
package VelteLin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperationsHost {
	private ConfigProperties config;

	public OperationsHost(ConfigProperties config) {
		this.config = config;
	}

	public Vector run(Operation operation, String[] inputs) throws Exception {
		ServiceContext context = new ServiceContext(config);
		setInputs(context, inputs);
		setDefaults(context, info(operation));
		ExecutionContext.setCurrent(context);
		try {
			operation.execute(context);
			if (context.item != null)
				context.pushOutput();
		} finally {
			ExecutionContext.setCurrent(null);
		}
		return context.items;
	}

	public ScriptContext newScript(String[] settings) {
		ScriptContext context = new ScriptContext(new ByteArrayOutputStream());
		setInputs(context, settings);
		return context;
	}

	public String format(OutputFormatter formatter, ScriptContext context) throws FunctionException {
		try {
			formatter.initialize(context);
			formatter.writeStart(context, context.items.isEmpty() ? null : (DataItem) context.items.firstElement());
			for (int i = 0; i < context.items.size(); i++)
				formatter.writeItem(context, (DataItem) context.items.elementAt(i));
			formatter.writeEnd(context);
		} catch (FunctionException e) {
			formatter.writeError(context, e);
			formatter.flush(context);
		}
		return new String(((ByteArrayOutputStream) context.output.stream).toByteArray(), StandardCharsets.UTF_8);
	}

	private static void setInputs(OperationContext context, String[] inputs) {
		for (int i = 0; i < inputs.length; i++) {
			int eq = inputs[i].indexOf('=');
			context.getInputs().set(inputs[i].substring(0, eq), inputs[i].substring(eq + 1));
		}
	}

	// the info in which an operation declares its inputs' defaults
	private static String info(Operation operation) {
		if (operation instanceof ConnectorLister)
			return ((ConnectorLister) operation).getInfo();
		if (operation instanceof SheetAddRowOperation)
			return ((SheetAddRowOperation) operation).getInfoXml();
		if (operation instanceof CustomSearch)
			return ((CustomSearch) operation).describe();
		return operation instanceof MailMoveOperation ? ((MailMoveOperation) operation).describe() : "";
	}

	private static void setDefaults(OperationContext context, String info) {
		Matcher input = Pattern.compile("<input name=([^\\s>]+)[^>]*\\sdefault='([^']*)'").matcher(info);
		while (input.find())
			if (context.getInput(input.group(1)) == null)
				context.getInputs().set(input.group(1), input.group(2));
	}
}
