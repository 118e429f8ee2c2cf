package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SubmitListener implements ActionListener {
	final OptionsDialog owner;
	private static final String[] labels;

	// Decodes the packed label table in two passes with different keys
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0019';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		outer: while(true) {
			int key = 108;
			pos++;
			String chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
			int pass = -1;
			while(true) {
				String value = decryptString(key, xorDecodeChars(chunk));
				switch(pass) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							break;
						}

						labels = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = packed.charAt(pos);
							continue outer;
						}

						packed = "";
						length = "".length();
						chunkLength = '\u0002';
						pos = -1;
						break;
				}

				key = 4;
				pos++;
				chunk = length > 0 ? packed.substring(pos, pos + chunkLength) : "";
				pass = 0;
			}
		}
	}

	private SubmitListener(OptionsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		StatusHolder status = this.buildStatus(this.owner.getInputText());
		if (!status.isValid()) {
			this.owner.showMessage(status);
		} else {
			Item[] result = this.owner.getResults();
			if (result != null && result.length >= 1) {
				if (this.owner.hasResults && result.length == 1) {
					result[0].setText(this.owner.getInputText());
				}

				App.getSession().insertItems(result, false);
				StringBuilder sb = (new StringBuilder()).append(labels[0]);
				String suffix = result.length > 1 ? labels[4] : "";
				String header = sb.append(suffix).toString();
				Journal.getInstance().record(header, result, null);
				this.owner.cancelled = true;
				this.owner.close();
				this.publishSelection(result);
			}
		}
	}

	private void publishSelection(Item[] list) {
		if (!AppRuntime.isStderrRedirected() || !OptionsDialog.debugMode) {
			ArgCheckOperation.getInstance().applyIfAny(list);
		}

	}

	private StatusHolder buildStatus(String input) {
		StatusHolder status = new StatusHolder(this.owner, null);
		if (input.length() == 0) {
			status.setValid(false);
			status.setMessage(labels[2]);
			if (!this.owner.hasResults && this.owner.checkBox != null) {
				status.setMessage(status.getMessage() + labels[5]);
			}

			return status;
		} else if (this.owner.isValid() && App.getSession().isKnown(input)) {
			status.setValid(false);
			StringBuilder sb = (new StringBuilder()).append(labels[3]).append(input);
			String suffix = labels[1];
			status.setMessage(sb.append(suffix).toString());
			return status;
		} else {
			status.setValid(true);
			return status;
		}
	}

	SubmitListener(OptionsDialog owner, EmptyMarkerB marker) {
		this(owner);
	}

	// Single-character strings get an extra XOR before decoding
	private static char[] xorDecodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 8);
		}

		return chars;
	}

	// Decodes an obfuscated string constant with a rotating XOR key
	private static String decryptString(int k, char[] chars) {
		for(int i = 0; i < chars.length; ++i) {
			char key;
			switch (i % 7) {
				case 0:
					key = 17;
					break;
				case 1:
					key = '!';
					break;
				case 2:
					key = 14;
					break;
				case 3:
					key = 'H';
					break;
				case 4:
					key = 7;
					break;
				case 5:
					key = 'T';
					break;
				default:
					key = 8;
			}

			chars[i] = (char)(chars[i] ^ (char)(k ^ key));
		}

		return new String(chars).intern();
	}
}
