package VelteLin;

import java.util.Hashtable;

/**
 * Add Row Operation
 */
public class SheetAddRowOperation extends SheetFunctionBase implements OperationHandler {
	public static String sheetAddRowName = "sheetaddrow";

	/**
	 * Adds one row to a worksheet's list feed. The feed URL comes from listfeed if given, else
	 * from id, else from a lookup by names.
	 */
	public void execute(OperationContext operation) throws FunctionException {

		// Log the inputs when logging is on.
		if (Utils.isLoggingEnabled())
			Utils.logInputs(operation, (String[]) null);

		context = operation;

		String token = authenticate(operation, serviceName);

		// Check the inputs...
		String listFeedUrl ="";
		String listEntryUrl = operation.getInput("id");
		String spreadSheetName = operation.getInput("name");
		String workSheetName = operation.getInput("sheetname");
		String listFeedUrlOverride = operation.getInput("listfeed");
		String workSheetUrl = operation.getInput("feedlink");

		// If a list feed is specified, use it.
		if (!Utils.isEmpty(listFeedUrlOverride))
			listFeedUrl = listFeedUrlOverride;
		// If a worksheet ID has been specified, then derive the list feed from it.
		else if (!Utils.isEmpty(listEntryUrl)) {
			// Worksheet ID ".../worksheets/K/W" becomes ".../list/K/W/private/full". Every
			// "/worksheets/" occurrence is replaced.
			listEntryUrl = listEntryUrl.replaceAll("/worksheets/","/list/");
			listEntryUrl += "/private/full";
			listFeedUrl = listEntryUrl;
		}
		else if (Utils.isEmpty(workSheetName) || (Utils.isEmpty(spreadSheetName) && Utils.isEmpty(workSheetUrl)))
			throw ErrorFactory.create("AddRowException", "You must specify (a) listfeed, (b) row Id, (c) Id, (d) both the name and sheetname, or (e) sheetname and feedlink.", new Object[0]);
		// Otherwise look up the list feed from the names.
		else {
			// Reached only with sheetname set and either name or feedlink set. An empty result
			// means nothing matched.
			listFeedUrl = findListFeedUrl(operation, token);
			if (Utils.isEmpty(listFeedUrl))
				throw ErrorFactory.create("AddRowException", "The specified spreadsheet or worksheet cannot be found.", new Object[0]);
		}


		// Get the list of new column data.
		Hashtable columnData = new Hashtable();
		String[] columns = operation.getInputs().find("new:*");
		// The row is rejected only when every value is empty. Empty values of the other columns
		// are still sent.
		boolean empty = true;
		// Get the values of each input field.
		for (int i = 0; i < columns.length; i++) {
			if (!Utils.isEmpty(operation.getInput(columns[i])))
				empty = false;
			// substring(4) strips the "new:" prefix, so input new:Price fills column Price.
			columnData.put(columns[i].substring(4),operation.getInput(columns[i]));
		}
		if (empty)
			throw ErrorFactory.create("AddRowException", "You cannot insert a row of empty data into a spreadsheet.", new Object[0]);

		// Build the XML text.
		String xml = buildRowXml(columnData);

		// Insert the row.
		String result = sendRequest(postMethod, xml, token, listFeedUrl, "3.0");
		// Any response not starting with an XML declaration is treated as error text and thrown.
		if (result.startsWith("<?xml")) {
			// rowlink is the href of the new entry's edit link.
			operation.setOutput("rowlink", new XmlDocument(operation, result).getAttribute("/entry/link[@rel='edit']", "href"));
			operation.setOutput("success", "true");
			operation.report("Row added.", null);
		}
		else
			throw new ServiceException(result);
	}

	public String getInfoXml() {
		StringBuffer sb = new StringBuffer();
		// Inputs and outputs are listed in the order they are appended.
		sb.append("<rsb:info desc='Add a new row to a Google worksheet. Note that this only works with worksheets containing column headers.'>");

		// add some common inputs.
		sb.append(authInputs);
		sb.append(userInputs);
		sb.append(passwordInputs);

		// this is specific to this function.
		sb.append(serviceInputs);
		sb.append(spreadsheetInputs);
		sb.append("<input name=name         desc='The spreadsheet name. Required if id and listfeed are not specified.' />");
		sb.append("<input name=sheetname    desc='The worksheet name. Required if id and listfeed are not specified.' default='sheet1' />");
		sb.append("<input name=id           desc='The ID of the worksheet that you are updating. This can be obtained from the googleSheetListWorksheets operation. If you know the ID, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; or listfeed are required.'/>");
		sb.append("<input name=listfeed     desc='The listfeed of the worksheet that you are updating. This can be obtained from the googleSheetListWorksheets operation. If you know the listfeed, enter it to avoid the extra requests to the server. If left empty, the &apos;name&apos; and &apos;sheetname&apos; or id are required.'/>");
		sb.append("<input name=new:*        desc='The column values to add.' required=true />");

		// more common now.
		sb.append(extraInputs);

		// add the main output parameters.
		sb.append("<output name=rowlink     desc='The link for the new row. This can be used for updating/deleting the row.'/>");
		sb.append("<output name=success     desc='Indicates the success of the operation.' />");

		sb.append("</rsb:info>");
		return sb.toString();
	}
}
