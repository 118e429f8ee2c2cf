package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.ListModel;

class ExportAction implements ActionListener {
    final SettingsPanel6 panel;
    private static final String[] strings;

    ExportAction(SettingsPanel6 settingsPanel6) {
        this.panel = settingsPanel6;
    }

    private void appendToFile(String content, String name, File file) throws FileNotFoundException {
        String[] texts = strings;
        PrintStream printStream = new PrintStream(new FileOutputStream(file, true));
        printStream.println((texts[14].isEmpty() ? "" : System.getProperty(texts[14])) + name);
        printStream.println(content);
        printStream.close();
        this.panel.profileCombo.addItem(name);
        this.panel.profileCombo.revalidate();
        PropertyList.getInstance().add(new ListEntry(name, content));
    }

    private String buildUpdatedContent(String content, String name, File file) {
        String[] texts = strings;
        boolean isNotDebug = BasePanel.isNotDebug();
        BufferedReader bufferedReader = null;
        String result = "";
        try {
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String readLine = bufferedReader.readLine();
                String separator = (texts[14].isEmpty() ? "" : System.getProperty(texts[14]));
                while (true) {
                    if (readLine == null) {
                        break;
                    }
                    String trimmed = readLine.trim();
                    if (isNotDebug) {
                        return trimmed;
                    }
                    if (trimmed.equals(name)) {
                        // keep the name line and replace the line after it with the new content
                        result = result + readLine + separator;
                        readLine = bufferedReader.readLine();
                        result = result + content + separator;
                    } else {
                        result = result + readLine + separator;
                    }
                    readLine = bufferedReader.readLine();
                }
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e) {
                AppRuntime.printError(e, texts[3], "");
                showError();
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException closeError) {
                    }
                }
            }
            return result;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeError) {
                }
            }
            throw th;
        }
    }

    @Override // java.awt.event.ActionListener
    public void actionPerformed(ActionEvent actionEvent) {
        String[] texts = strings;
        boolean isNotDebug = BasePanel.isNotDebug();
        String first = "";
        String last = "";
        String joined = "";
        ListModel model = this.panel.itemList.getModel();
        String message = texts[0];
        int index = 0;
        int count = 0;
        int found;
        while (true) {
            if (index >= model.getSize()) {
                found = count;
                break;
            }
            ListItem listItem = (ListItem) model.getElementAt(index);
            boolean isSelected = listItem.isSelected();
            if (isNotDebug) {
                found = isSelected ? 1 : 0;
                break;
            }
            if (isSelected) {
                String label = listItem.getLabel();
                if (count == 0) {
                    first = label;
                } else {
                    last = label;
                    joined = joined + "";
                }
                joined = joined + label;
                count++;
            }
            index++;
        }
        if (found == 0) {
            new OptionDialog(this.panel.dialog, texts[10], texts[13], 0, false);
        } else {
            if (count == 1) {
                message = message + texts[16] + first + texts[4];
                if (!isNotDebug) {
                    promptAndSave(message, joined);
                    return;
                }
            }
            if (count == 2) {
                message = message + texts[12] + first + texts[11] + last + texts[1];
                if (!isNotDebug) {
                    promptAndSave(message, joined);
                    return;
                }
            }
            if (count > 2) {
                message = message + count + texts[9] + first + texts[6] + last + texts[2];
            }
            promptAndSave(message, joined);
        }
    }

    private void promptAndSave(String message, String content) {
        String[] texts = strings;
        String[] names = null;
        boolean isDebug = BasePanel.isDebug();
        PropertyList propertyList = PropertyList.getInstance();
        if (propertyList != null) {
            names = propertyList.getNames();
        }
        NameDialog2 nameDialog = new NameDialog2(this.panel.dialog, message, names);
        nameDialog.setVisible(true);
        if (nameDialog.isAccepted()) {
            String value = nameDialog.getValue();
            try {
                File file = this.panel.model.getProfilesFile();
                if (nameDialog.isChanged()) {
                    replaceInFile(content, value, file);
                    if (!isDebug) {
                        appendToFile(content, value, file);
                    }
                } else {
                    appendToFile(content, value, file);
                }
            } catch (FileNotFoundException e) {
                AppRuntime.printError(e, texts[15], "");
                showError();
            }
        }
    }

    private void replaceInFile(String content, String name, File file) {
        String errorText = strings[5];
        String updatedContent = buildUpdatedContent(content, name, file);
        try {
            PrintStream printStream = new PrintStream(new FileOutputStream(file, false));
            printStream.write(updatedContent.getBytes());
            printStream.close();
        } catch (IOException e) {
            AppRuntime.printError(e, errorText, "");
            showError();
        }
        PropertyList.getInstance().setValue(name, content);
    }

    private void showError() {
        String[] texts = strings;
        String title = texts[7];
        String text = texts[8];
        new OptionDialog(this.panel.dialog, title, text, 0, false);
    }

    private static char[] toXorChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length == 1) {
            charArray[0] = (char) (charArray[0] ^ '/');
        }
        return charArray;
    }

    private static String decodeChars(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 111;
                    break;
                case 2:
                    mask = 67;
                    break;
                case 3:
                    mask = 1;
                    break;
                case 4:
                    mask = 99;
                    break;
                case 5:
                    mask = 12;
                    break;
                default:
                    mask = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0007';
        int pos = -1;
        java.util.Arrays.fill(decoded, "");
        outer: while (true) {
            int key = 75;
            pos++;
            String chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
            int pass = -1;
            while (true) {
                String plain = decodeChars(key, toXorChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = plain;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\'';
                        pos = -1;
                        break;
                }
                key = 14;
                pos++;
                chunk = packedLength > 0 ? packed.substring(pos, pos + chunkLength) : "";
                pass = 0;
            }
        }
    }
}
