// Stand-in for the operations host (another program, served by no registry): it builds an
// operation's context from name=value inputs and the host configuration, runs the operation on
// this thread, pushes what the operation left unpushed, and returns the output items; for a
// script it drives an output formatter over the items the script pushed.
package VelteLin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class OperationsHost {
	private ConfigProperties config;

	public OperationsHost(ConfigProperties config) {
		this.config = config;
	}

	public Vector run(Operation operation, String[] inputs) throws Exception {
		ServiceContext context = new ServiceContext(config);
		setInputs(context, inputs);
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
}
