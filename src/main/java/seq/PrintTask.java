package seq;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

final class PrintTask implements Runnable {
	final PrinterJob job;
	final String jobName;
	private static final String[] labels;

	static {
		// 解码内嵌字符串表
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u000f';
		int pos = -1;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decode(108, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	PrintTask(PrinterJob job, String jobName) {
		this.job = job;
		this.jobName = jobName;
	}

	@Override
	public void run() {
		try {
			job.setJobName(jobName);
			job.print();// 进行打印
		} catch (PrinterException pex) {
			String t = labels[1], s = labels[0] + pex.getMessage();
			AppRuntime.printError(pex, s, null);
			new OptionDialog(App.getMainFrame2(), t, s, 0, false);
		} finally {
			PagePrinter3.setPrinting(false);
		}
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x30;
		}
		return cs;
	}

	private static String decode(int key, char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 102;
				break;
			case 1:
				mask = 113;
				break;
			case 2:
				mask = 20;
				break;
			case 3:
				mask = 83;
				break;
			case 4:
				mask = 114;
				break;
			case 5:
				mask = 51;
				break;
			default:
				mask = 48;
				break;
			}
			cs[i] = (char) (cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
