package dravedor.erp.layers.rec.forms.RecOrder;

import dravedor.erp.gotmodel.form.DravedorForm;
import dravedor.erp.gotmodel.form.remote.Cmd;
import dravedor.erp.gotmodel.form.remote.CommandArg;
import dravedor.erp.gotmodel.form.remote.CommandResult;
import dravedor.erp.layers.rec.datatypes.DataType_Address;
import dravedor.erp.layers.rec.tables.RecOrder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/** Form class of the test layer rec for the GOT form RecOrder (FormTestBase). */
public class Form_RecOrder extends DravedorForm {
	/** The form's own init methods and the listeners' hooks, in the order they ran. */
	public static final List<String> calls = new ArrayList<>();

	@Override
	public CommandResult beforeInit(CommandArg arg) {
		calls.add("beforeInit");
		return new CommandResult().addCommand(Cmd.SetFormTitle, "订单");
	}

	@Override
	public CommandResult afterInit(CommandArg arg) {
		calls.add("afterInit");
		return null;
	}

	/** A remote method: reads editors, records and groups of the client and answers with commands. */
	public CommandResult summarize(CommandArg arg) {
		RecOrder current = (RecOrder) arg.getCurrentRecord();
		DataType_Address ship = (DataType_Address) arg.getEditorValue("Ship");
		BigDecimal limit = (BigDecimal) arg.getEditorValue("Limit");
		String text = String.format("%s %s %s %s %s %d/%d", current.getCode(), current.getAmount(), ship.getCity(), limit,
				((RecOrder) arg.getGroupInfo("RecOrder").getCurrentRecordOrig()).getName(), arg.getSelectedRecords().size(), arg.getAllMaps().size());
		return new CommandResult().addCommand(Cmd.Alert, text).addCommand(Cmd.RecordLocate, current.getRecId());
	}
}
