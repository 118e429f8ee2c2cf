package seq;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jgi.BBDuk2;

/** Launcher dialog for BBDuk2. */
public class BBDukLauncher extends BaseTool {
	
	/** Singleton instance. */
	private static BBDukLauncher instance;
	
	/** Label built from the title and the tool name. */
	String workDir;
	
	/** Private constructor; use {@link #getInstance()}. */
	private BBDukLauncher() {
		super(ToolIds.BBDUK);
		toolName = strings28[82];
		title = strings28[195];
		description = strings28[27];
		runner = BBDuk2::main;
		workDir = LayoutHelper.fitLabel(title) + strings28[57] + toolName;
		putValue(strings28[83], workDir + strings28[86]);
		setup();
		dialog.setHeader(toolName);
	}
	
	/** Returns the shared instance.
	 * @return Singleton instance or null on initialization failure */
	public static BBDukLauncher getInstance() {
		if (instance == null) {
			try {
				instance = new BBDukLauncher();
			} catch (NoClassDefFoundError | BootstrapMethodError e) {
				AppRuntime.printError(e, strings28[162], null);
				return null;
			} catch (Throwable e) {
				AppRuntime.printError(e, strings28[184], null);
				return null;
			}
		}
		return instance;
	}
	
	/** Builds the dialog model with its commands and option panels. */
	private void setup() {
		dialog = new DialogModel();
		dialog.setTitle(LayoutHelper.fitLabel(workDir));

		ExecCommand command1 = new ExecCommand(strings28[223], strings28[56], strings28[99], null);
		command1.setQuoted(false);
		dialog.getPrimaryGroup().addItem(command1);
		ExecCommand command2 = new ExecCommand(strings28[47], strings28[40], strings28[192], null);
		command2.setQuoted(false);
		dialog.getPrimaryGroup().addItem(command2);
		
		addFlagOptions();
		addOptionGroups();
		buildPanels(createInputOption());
	}

	/** Creates the input option with its default file.
	 * @return input option */
	private ReportCommand createInputOption() {
		ReportCommand command0 = new ReportCommand(strings28[37], strings28[2], strings28[210], null);
		
		String logBaseName = LayoutHelper.normalizeName(toolName);
		File tempFile0 = new File(ExternalToolTask.tempFileFor(logBaseName), ExternalToolTask.withSuffix(logBaseName));
		List<File> files = new ArrayList<>(1);
		files.add(tempFile0);
		
		command0.setFiles(files);
		command0.setDefaultFiles(files);
		command0.setDefaultPath(strings28[210]);
		
		dialog.addInputOption(command0);
		return command0;
	}

	/** Adds the inactive flag options to the secondary group. */
	private void addFlagOptions() {
		ReportCommand command1 = new ReportCommand(strings28[165], strings28[199], strings28[103], null);
		command1.setExcluded(true);
		command1.setVerbose(true);
		command1.setQuiet(true);
		dialog.getSecondaryGroup().addItem(command1);
		
		ReportCommand command2 = new ReportCommand(strings28[221], strings28[180], strings28[125], null);
		command2.setExcluded(true);
		command2.setQuiet(true);
		dialog.getSecondaryGroup().addItem(command2);
		
		ReportCommand command3 = new ReportCommand(strings28[237], strings28[95], strings28[75], null);
		command3.setExcluded(true);
		command3.setQuiet(true);
		dialog.getSecondaryGroup().addItem(command3);
	}

	/** Adds option groups. */
	private void addOptionGroups() {
		SettingTree settingTree = new SettingTree();
		dialog.setOptionTree(settingTree);
		
		ItemList2 panel0 = createOutputPanel();
		settingTree.addGroup(strings28[119], panel0);
		
		ItemList2 panel1 = createLogPanel();
		settingTree.addGroup(strings28[142], panel1);
	}

	/** Creates a panel with two file selectors bound to the configuration.
	 * @return output panel */
	private ItemList2 createOutputPanel() {
		ThemeSettings config = AppRuntime.getConfig();
		ItemList2 panel1 = new ItemList2();
		panel1.setDescription(strings28[20] + toolName);

		ExecCommand command0 = new ExecCommand(strings28[230], strings28[179], strings28[235], null);
		command0.setQuoted(false);
		command0.setMarked(true);
		command0.setLocked(config.getObjectFlagA());
		command0.setLoadAction(config::openFile);
		command0.setStoreAction(config::setItalicText);
		String objectValue1 = AppRuntime.getConfig().getObjectValueA();
		File file0 = null;
		if (objectValue1 != null && objectValue1.length() > 0) {
			file0 = new File(objectValue1);
		} else {
			file0 = new File(ThemeSettings.getDefaultHome(), strings28[108]);
		}
		if (file0 != null && file0.exists()) {
			List<File> files1 = new ArrayList<>(1);
			files1.add(file0);
			command0.setDefaultFiles(files1);
			command0.setFiles(files1);
		}
		panel1.addItem(command0);
		
		ExecCommand command1 = new ExecCommand(strings28[140], strings28[227], strings28[114], null);
		command1.setQuoted(false);
		command1.setMarked(true);
		command1.setLocked(config.getObjectFlagB());
		command1.setLoadAction(AppRuntime.getConfig()::loadFile);
		command1.setStoreAction(config::setUnderlineText);
		String objectValue3 = AppRuntime.getConfig().getObjectValueB();
		if (objectValue3 != null && objectValue3.length() > 0) {
			File file2 = new File(objectValue3);
			if (file2.exists()) {
				List<File> files3 = new ArrayList<>(1);
				files3.add(file2);
				command1.setDefaultFiles(files3);
				command1.setFiles(files3);
			}
		}
		panel1.addItem(command1);

		CommandSpec command2 = new CommandSpec(strings28[93], strings28[215], 0, 20, 1, 6, 6, strings28[16]);
		panel1.addItem(command2);

		return panel1;
	}

	/** Creates a panel with a choice option and two numeric options.
	 * @return a log panel instance */
	private ItemList2 createLogPanel() {
		ItemList2 panel1 = new ItemList2();
		panel1.setDescription(strings28[156] + toolName);

		String[] strings2 = { "", "", strings28[234], "", "" };
		String[] strings3 = { strings28[188], strings28[81], strings28[98], strings28[107], strings28[90] };
		CommandSpec command1 = new CommandSpec(strings28[30], strings28[197], strings2, strings28[234], strings28[97]);
		command1.setValue("");
		command1.setAlternatives(strings3);
		panel1.addItem(command1);
		
		CommandSpec command2 = new CommandSpec(strings28[91], strings28[131], 1, 51, 5, 6, 6, strings28[236]);
		panel1.addItem(command2);

		CommandSpec command3 = new CommandSpec(strings28[220], strings28[120], 0, 40, 5, 0, 0, strings28[39]);
		panel1.addItem(command3);

		return panel1;
	}
	
	/** Builds the option panels of the tool.
	 * @param inputOption input option placed on the first panel, may be null */
	private void buildPanels(ReportCommand inputOption) {
		SettingTree settingTree = new SettingTree();
		dialog.setPanelTree(settingTree);

		ItemList2 panel1 = createInputPanel(inputOption);
		settingTree.addGroup(strings28[33], panel1);

		ItemList2 panel2 = createTrimPanel();
		settingTree.addGroup(strings28[6], panel2);

		ItemList2 panel3 = createFilterPanel();
		settingTree.addGroup(strings28[193], panel3);

		ItemList2 panel4 = createKmerPanel();
		settingTree.addGroup(strings28[201], panel4);

		ItemList2 panel5 = createMatchPanel();
		settingTree.addGroup(strings28[100], panel5);

		ItemList2 panel6 = createPerformancePanel();
		settingTree.addGroup(strings28[158], panel6);

		ItemList2 panel7 = createAdvancedPanel();
		settingTree.addGroup(strings28[146], panel7);
	}

	/** Creates the disabled input panel.
	 * @param inputOption input option, may be null
	 * @return input panel */
	private ItemList2 createInputPanel(ReportCommand inputOption) {
		ItemList2 panel1 = new ItemList2();
		panel1.setEnabled(false);
		
		if (inputOption != null) {
			panel1.addItem(inputOption);
		}

		CommandSpec command1 = new CommandSpec(strings28[228], strings28[190], 15, 31, 2, 27, 27, "");
		panel1.addItem(command1);
		
		CommandSpec command2 = new CommandSpec(strings28[53], strings28[118], -1, 100000000, 100001, -1, -1, strings28[196]);
		panel1.addItem(command2);
		
		return panel1;
	}

	/** Creates the trimming panel.
	 * @return trimming panel instance */
	private ItemList2 createTrimPanel() {
		ItemList2 panel1 = new ItemList2();
		panel1.setEnabled(true);
		
		ReportCommand command1 = new ReportCommand(strings28[11], strings28[104], strings28[72], null);
		panel1.addItem(command1);

		ReportCommand command2 = new ReportCommand(strings28[175], strings28[137], strings28[71], null);
		panel1.addItem(command2);
		
		CommandSpec command3 = new CommandSpec(strings28[164], strings28[205], true, strings28[182], strings28[159]);
		panel1.addItem(command3);
		
		CommandSpec command4 = new CommandSpec(strings28[7], strings28[141], 1, 9, 1, 2, 2, strings28[78]);
		panel1.addItem(command4);
		
		CommandSpec command5 = new CommandSpec(strings28[183], strings28[15], 10, 1000000000, 10, 80, 80, strings28[183]);
		panel1.addItem(command5);

		String[] strings6 = { strings28[174], strings28[169], strings28[217] };
		CommandSpec command6 = new CommandSpec(strings28[185], strings28[60], strings6, strings28[174], strings28[185]);
		panel1.addItem(command6);
		
		String[] strings7 = { "", "" };
		CommandSpec command7 = new CommandSpec(strings28[163], strings28[102], strings7, "", strings28[55]);
		panel1.addItem(command7);
		
		CommandSpec command8 = new CommandSpec(strings28[127], strings28[233], false, strings28[22], strings28[159]);
		panel1.addItem(command8);
		
		CommandSpec command9 = new CommandSpec(strings28[152], strings28[36], false, strings28[214], strings28[159]);
		panel1.addItem(command9);
		
		CommandSpec command10 = new CommandSpec(strings28[80], strings28[229], false, strings28[145], strings28[159]);
		panel1.addItem(command10);
		
		CommandSpec command11 = new CommandSpec(strings28[41], strings28[69], false, strings28[153], strings28[159]);
		panel1.addItem(command11);

		return panel1;
	}

	/** Creates the filtering panel.
	 * @return filtering panel instance */
	private ItemList2 createFilterPanel() {
		ItemList2 panel1 = new ItemList2();
		panel1.setEnabled(true);
		
		ReportCommand command0 = new ReportCommand(strings28[76], strings28[171], strings28[206], null);
		panel1.addItem(command0);

		ReportCommand command1 = new ReportCommand(strings28[139], strings28[143], strings28[232], null);
		panel1.addItem(command1);

		ReportCommand command2 = new ReportCommand(strings28[207], strings28[109], strings28[59], null);
		panel1.addItem(command2);

		ReportCommand command3 = new ReportCommand(strings28[231], strings28[113], strings28[209], null);
		panel1.addItem(command3);

		ReportCommand command4 = new ReportCommand(strings28[62], strings28[222], strings28[65], null);
		panel1.addItem(command4);

		ReportCommand command5 = new ReportCommand(strings28[87], strings28[89], strings28[61], null);
		panel1.addItem(command5);

		ReportCommand command6 = new ReportCommand(strings28[226], strings28[19], strings28[151], null);
		panel1.addItem(command6);
		
		return panel1;
	}

	/** Creates the k-mer panel.
	 * @return k-mer panel instance */
	private ItemList2 createKmerPanel() {
		ItemList2 panel1 = new ItemList2();
		panel1.setEnabled(true);
		
		CommandSpec command1 = new CommandSpec(strings28[178], strings28[189], 1, 250, 5, 10, 10, strings28[105]);
		panel1.addItem(command1);
		
		CommandSpec command2 = new CommandSpec(strings28[52], strings28[21], 0.0f, 1.0f, 0.1f, 0.0f, strings28[121]);
		panel1.addItem(command2);
		
		CommandSpec command3 = new CommandSpec(strings28[46], strings28[13], 0, 10000, 100, 0, 0, strings28[132]);
		panel1.addItem(command3);
		
		CommandSpec command4 = new CommandSpec(strings28[43], strings28[0], -1, 250, 1, -1, -1, strings28[216]);
		panel1.addItem(command4);
		
		CommandSpec command5 = new CommandSpec(strings28[74], strings28[186], 0, 100, 1, 0, 0, strings28[44]);
		panel1.addItem(command5);
		
		CommandSpec command6 = new CommandSpec(strings28[77], strings28[79], 0, 1000, 10, 0, 0, strings28[77]);
		panel1.addItem(command6);
		
		CommandSpec command7 = new CommandSpec(strings28[101], strings28[147], 0, 10000, 10, 0, 0, strings28[101]);
		panel1.addItem(command7);
		
		CommandSpec command8 = new CommandSpec(strings28[218], strings28[1], 0, 1000, 10, 0, 0, strings28[218]);
		panel1.addItem(command8);
		
		return panel1;
	}

	/** Creates the match panel.
	 * @return match panel instance */
	private ItemList2 createMatchPanel() {
		ItemList2 panel1 = new ItemList2();
		panel1.setEnabled(true);
        
        CommandSpec command1 = new CommandSpec(strings28[50], strings28[32], true, strings28[129], strings28[159]);
        panel1.addItem(command1);
        
        CommandSpec command2 = new CommandSpec(strings28[187], strings28[202], true, strings28[123], strings28[159]);
        panel1.addItem(command2);
        
        CommandSpec command3 = new CommandSpec(strings28[168], strings28[106], 1, 1000, 1, 1, 1, strings28[96]);
        panel1.addItem(command3);
        
        CommandSpec command4 = new CommandSpec(strings28[70], strings28[26], 0, 10, 1, 0, 0, strings28[170]);
        panel1.addItem(command4);
        
        CommandSpec command5 = new CommandSpec(strings28[144], strings28[48], 0, 10, 1, 0, 0, strings28[88]);
        panel1.addItem(command5);
        
        CommandSpec command6 = new CommandSpec(strings28[134], strings28[3], 0, 10, 1, 0, 0, strings28[49]);
        panel1.addItem(command6);
        
        CommandSpec command7 = new CommandSpec(strings28[9], strings28[94], 0, 10, 1, 0, 0, strings28[136]);
        panel1.addItem(command7);
        
        CommandSpec command8 = new CommandSpec(strings28[68], strings28[150], 0, 10, 1, 0, 0, strings28[54]);
        panel1.addItem(command8);
        
        CommandSpec command9 = new CommandSpec(strings28[111], strings28[110], 0, 10, 1, 0, 0, strings28[154]);
        panel1.addItem(command9);
        
        CommandSpec command10 = new CommandSpec(strings28[14], strings28[45], false, strings28[128], strings28[159]);
        panel1.addItem(command10);
        
        CommandSpec command11 = new CommandSpec(strings28[135], strings28[58], true, strings28[208], strings28[159]);
        panel1.addItem(command11);
        
        CommandSpec command12 = new CommandSpec(strings28[167], strings28[64], false, strings28[211], strings28[159]);
        panel1.addItem(command12);
        
        CommandSpec command13 = new CommandSpec(strings28[198], strings28[4], false, strings28[34], strings28[159]);
        panel1.addItem(command13);
        
        CommandSpec command14 = new CommandSpec(strings28[181], strings28[17], false, strings28[157], strings28[159]);
        panel1.addItem(command14);
        
        CommandSpec command15 = new CommandSpec(strings28[173], strings28[92], false, strings28[172], strings28[159]);
        panel1.addItem(command15);
		return panel1;
	}
	
	/** Creates the performance panel; the thread option defaults to the processor count.
	 * @return performance panel instance */
	private ItemList2 createPerformancePanel() {
		ItemList2 panel1 = new ItemList2();
		panel1.setEnabled(true);
		int thread0 = Runtime.getRuntime().availableProcessors();
		
		CommandSpec command1 = new CommandSpec(strings28[203], strings28[166], 1, thread0, 1, thread0, thread0, strings28[161]);
		panel1.addItem(command1);
		
		CommandSpec command2 = new CommandSpec(strings28[124], strings28[155], false, strings28[148], strings28[159]);
		panel1.addItem(command2);
		
		String[] strings3 = { "", strings28[213], strings28[85], strings28[35] };
		CommandSpec command3 = new CommandSpec(strings28[8], strings28[176], strings3, "", 5, strings28[18]);
		panel1.addItem(command3);
		
		CommandSpec command4 = new CommandSpec(strings28[117], strings28[149], 1, 100, 1, 1, 1, strings28[28]);
		panel1.addItem(command4);
		
		CommandSpec command5 = new CommandSpec(strings28[177], strings28[194], 1, 100, 1, 1, 1, strings28[63]);
		panel1.addItem(command5);
		
		String[] strings6 = { "", "", "", "", "", "", "", "", "", strings28[67], strings28[42], strings28[204], strings28[51], strings28[5], strings28[160] };
		CommandSpec command6 = new CommandSpec(strings28[191], strings28[66], strings6, "", strings28[191]);
		panel1.addItem(command6);
		
		CommandSpec command7 = new CommandSpec(strings28[29], strings28[24], 1, 15, 1, 1, 1, strings28[29]);
		panel1.addItem(command7);
		
		CommandSpec command8 = new CommandSpec(strings28[126], strings28[38], 0, 15, 1, 0, 0, strings28[126]);
		panel1.addItem(command8);
		
		return panel1;
	}
	
	/** Creates the advanced panel.
	 * @return advanced panel instance */
	private ItemList2 createAdvancedPanel() {
		ItemList2 panel1 = new ItemList2();
		panel1.setEnabled(true);
		
		CommandSpec command1 = new CommandSpec(strings28[73], strings28[138], -1.0f, 1.0f, 0.1f, -1.0f, strings28[112]);
		panel1.addItem(command1);
		
		CommandSpec command2 = new CommandSpec(strings28[224], strings28[212], 10, 100, 10, 50, 50, strings28[12]);
		panel1.addItem(command2);
		
		CommandSpec command3 = new CommandSpec(strings28[31], strings28[25], 5, 13, 2, 5, 5, strings28[116]);
		panel1.addItem(command3);
		
		CommandSpec command4 = new CommandSpec(strings28[115], strings28[133], 0.0f, 1.0f, 0.1f, 0.0f, strings28[115]);
		panel1.addItem(command4);
		
		CommandSpec command5 = new CommandSpec(strings28[219], strings28[84], false, strings28[225], strings28[159]);
		panel1.addItem(command5);
		
		CommandSpec command6 = new CommandSpec(strings28[122], strings28[23], 15, 252, 2, 31, 31, strings28[10]);
		panel1.addItem(command6);
		
		CommandSpec command7 = new CommandSpec(strings28[200], strings28[130], 100, 20000, 100, 1999, 1999, strings28[200]);
		panel1.addItem(command7);
		
		return panel1;
	}



    private static final String[] strings28;

    // Decodes the packed string table in two passes with different keys.
    static {
        String[] decoded = new String[238];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = 'R';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 25;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int pass = -1;
            while (true) {
                String value = decode(key, prepare(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings28 = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0005';
                        pos = -1;
                        break;
                }
                key = 76;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                pass = 0;
            }
        }
    }

    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x38;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 32;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 64;
                    break;
                case 5:
                    mask = 26;
                    break;
                default:
                    mask = 56;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
