/*
 * Record class for the test table RecOrder, extending DravedorRecord with one private field,
 * getter and setter per table field. Its field names match the TableField names in
 * RecordTestBase's table XML exactly, capital first letter included. RecordTestBase's locator
 * finds it by package and simple name, and newOrder builds its instances.
 */
package dravedor.erp.layers.rec.tables;

import dravedor.erp.gotmodel.table.DravedorRecord;
import dravedor.erp.layers.rec.datatypes.DataType_Address;

import java.math.BigDecimal;
import java.sql.Date;

/** Table class of the test layer rec for the GOT table RecOrder (RecordTestBase). */
public class RecOrder extends DravedorRecord {
	/**
	 * Field names keep the capitalised TableField names: Code, Name, Amount, OpenDate, Blocked and
	 * Address.
	 */
	private String Code;
	private String Name;
	private BigDecimal Amount;
	/**
	 * java.sql.Date, for the field typed Date in the table XML.
	 */
	private Date OpenDate;
	/**
	 * A boxed Boolean, so the field can also hold null.
	 */
	private Boolean Blocked;
	/**
	 * Holds the component type DataType_Address of the rec layer.
	 */
	private DataType_Address Address;

	public String getCode() { return Code; }
	public void setCode(String code) { Code = code; }
	public String getName() { return Name; }
	public void setName(String name) { Name = name; }
	public BigDecimal getAmount() { return Amount; }
	public void setAmount(BigDecimal amount) { Amount = amount; }
	public Date getOpenDate() { return OpenDate; }
	public void setOpenDate(Date openDate) { OpenDate = openDate; }
	public Boolean getBlocked() { return Blocked; }
	public void setBlocked(Boolean blocked) { Blocked = blocked; }
	public DataType_Address getAddress() { return Address; }
	public void setAddress(DataType_Address address) { Address = address; }
}
