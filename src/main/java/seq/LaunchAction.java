package seq;

import assemble.Tadpole;

public class LaunchAction extends DefaultProjectAction {
	
	public LaunchAction(String s_) {
		super(s_);
		dialog=new DialogModel();
		String s=STRINGS[53];
		
		dialog.setTitle(s);
		String ss=actionValue(s);
		addCheckRule();
		addSecondaryMenu();
		addDefaultItems();
		
		putValue(STRINGS[29], ss);
		runner=Tadpole::main;
	}
	
	@Override
	void addCheckRule() {
		ExecCommand ruleSAV=new ExecCommand(STRINGS[33], STRINGS[38], STRINGS[3], null);
		ruleSAV.setQuoted(true);
		dialog.getExecCommands().add(ruleSAV);

		ExecCommand ruleTadpole=new ExecCommand(STRINGS[47], STRINGS[4], STRINGS[18], null);
		ruleTadpole.setQuoted(true);
		dialog.getExecCommands().add(ruleTadpole);
	}
	
	private void addSecondaryMenu() {
		ReportCommand rc1=new ReportCommand(STRINGS[35], STRINGS[66], STRINGS[10], null);
		rc1.setQuoted(false);
		rc1.setVerbose(true);
		rc1.setQuiet(true);
		rc1.setEnabled(true);
		dialog.getReportCommands().add(rc1);
	}
	
	@Override
	void addDefaultItems() {
		ItemList2 session = dialog.getItems();
		int minKmer=15, maxKmer=93, defKmer=31;
		session.addItem(new CommandSpec(STRINGS[71], STRINGS[20], minKmer, maxKmer, 2, defKmer, defKmer, ""));
		
		int minmem=50, maxmem=100000, defmem=250;
		session.addItem(new CommandSpec(STRINGS[17], STRINGS[28], minmem, maxmem, 20, defmem, defmem, STRINGS[63]));
		
		CommandSpec ncSpec=new CommandSpec(STRINGS[37], STRINGS[77], true, STRINGS[63]);
		ncSpec.setExtra(Boolean.TRUE);
		session.addItem(ncSpec);
		
		addSettingsGroups();
	}
	
	private void addSettingsGroups() {
		SettingTree tree=new SettingTree();
		dialog.setSettingTree(tree);
		
		tree.addGroup(STRINGS[19], createCoreSettings());
		tree.addGroup(STRINGS[75], createDisplaySettings());
		// The same kind of group is registered under two keys.
		tree.addGroup(STRINGS[32], createUiSettings());
		tree.addGroup(STRINGS[31], createUiSettings());
		tree.addGroup(STRINGS[70], createNetworkSettings());
		tree.addGroup(STRINGS[44], createAdvancedSettings());
	}

	private ItemList2 createCoreSettings() {
		ItemList2 section = new ItemList2();
		section.setEnabled(false);

		int cores = Runtime.getRuntime().availableProcessors();

		section.addItem(new CommandSpec(STRINGS[73], STRINGS[55], -1, 100000000, 100001, -1, -1, STRINGS[50]));
		section.addItem(new CommandSpec(STRINGS[21], STRINGS[52], 1, cores, 1, cores, cores, STRINGS[30]));

		return section;
	}

	private ItemList2 createDisplaySettings() {
		ItemList2 section = new ItemList2();
		section.setEnabled(true);

		section.addItem(new CommandSpec(STRINGS[16], STRINGS[42], 0, 100, 1, 0, 0, STRINGS[7]));
		section.addItem(new CommandSpec(STRINGS[67], STRINGS[48], 0, 20, 1, 2, 2, STRINGS[76]));
		section.addItem(new CommandSpec(STRINGS[13], STRINGS[62], 0.1f, 1.0f, 0.1f, 0.2f, STRINGS[14]));
		section.addItem(new CommandSpec(STRINGS[22], STRINGS[41], true, STRINGS[59], STRINGS[0]));
		section.addItem(new CommandSpec(STRINGS[8], STRINGS[39], 0, 20, 1, 1, 1, STRINGS[27]));
		section.addItem(new CommandSpec(STRINGS[46], STRINGS[24], false, STRINGS[40], STRINGS[0]));

		return section;
	}

	private ItemList2 createUiSettings() {
		ItemList2 section = new ItemList2();
		section.setEnabled(true);

		section.addItem(new CommandSpec(STRINGS[60], STRINGS[57], 0.0f, 1.0f, 0.1f, 0.5f, STRINGS[68]));
		section.addItem(new CommandSpec(STRINGS[45], STRINGS[11], true, STRINGS[69], STRINGS[0]));
		section.addItem(new CommandSpec(STRINGS[9], STRINGS[74], true, STRINGS[61], STRINGS[0]));

		return section;
	}

	private ItemList2 createNetworkSettings() {
		ItemList2 section = new ItemList2();
		section.setEnabled(true);

		section.addItem(new CommandSpec(STRINGS[25], STRINGS[15], -1, 50, 1, -1, -1, STRINGS[25]));
		section.addItem(new CommandSpec(STRINGS[1], STRINGS[43], 0.0f, 1.0f, 0.1f, 0.0f, STRINGS[72]));
		section.addItem(new CommandSpec(STRINGS[5], STRINGS[65], false, STRINGS[5], STRINGS[0]));

		return section;
	}

	private ItemList2 createAdvancedSettings() {
		ItemList2 section = new ItemList2();
		section.setEnabled(true);

		section.addItem(new CommandSpec(STRINGS[26], STRINGS[12], false, STRINGS[51], STRINGS[0]));
		section.addItem(new CommandSpec(STRINGS[6], STRINGS[58], false, STRINGS[49], STRINGS[0]));
		section.addItem(new CommandSpec(STRINGS[54], STRINGS[64], 1, 20, 1, 1, 1, STRINGS[23]));
		section.addItem(new CommandSpec(STRINGS[2], STRINGS[36], 1, 10000, 10, 100, 100, STRINGS[2]));
		section.addItem(new CommandSpec(STRINGS[34], STRINGS[56], 1, 10000, 10, 150, 150, STRINGS[34]));

		return section;
	}

	/*--------------------------------------------------------------*/
	
	@Override
	void launch() {
		int mem=dialog.getItems().findItem(STRINGS[17]).getIntValue();
		dialog.setMemory(mem);
		new ImportTask(dialog, getTaskInput(), getTaskOutput(), runner).execute();
	}
	
	private static final String[] STRINGS;
	
	// Builds the encoded string table from two packed sources, each chunk prefixed by its length.
	static {
		String[] table = new String[78];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		java.util.Arrays.fill(table, "");
		outer:
		while (true) {
			int key = 38;
			pos++;
			String chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String decoded = decode(key, prepare(chunk));
				switch (stage) {
					case 0:
						table[count++] = decoded;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							break;
						}
						STRINGS = table;
						break outer;
					default:
						table[count++] = decoded;
						if ((pos += chunkLength) < dataLength) {
							chunkLength = data.charAt(pos);
							continue outer;
						}
						data = "";
						dataLength = "".length();
						chunkLength = '\t';
						pos = -1;
						break;
				}
				key = 107;
				pos++;
				chunk = dataLength > 0 ? data.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}
	
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x35;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 7;
					break;
				case 2:
					mask = 22;
					break;
				case 3:
					mask = 60;
					break;
				case 4:
					mask = 22;
					break;
				case 5:
					mask = 38;
					break;
				default:
					mask = 53;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
