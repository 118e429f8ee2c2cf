/*
 * Models a version-1 key record that carries no fields: the text constructor only checks the input
 * with parseBody, and the description is the fixed string "1".
 */
package keyserver;

public class TrialLicense extends KeyRecord {
	
	public TrialLicense() {
		super((short)1);
	}
	
	public TrialLicense(String keyString) throws SimpleException, PlainException {
		super((short)1);
		
		// parsed only to validate the input
		parseBody(keyString);
	}
	
	@Override
	public String getDescription() {
		return "1";
	}
}
