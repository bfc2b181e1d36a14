package dravedor.erp.layers.rec.datatypes;

/** Component data type Address (shipped sys model) as a class of the test layer rec. */
public class DataType_Address {
	private String City;
	private String Street;

	public String getCity() { return City; }
	public void setCity(String city) { City = city; }
	public String getStreet() { return Street; }
	public void setStreet(String street) { Street = street; }
}
