package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class PagePrinter3 {
	private static Image logo;
	static private boolean printing;
	static private String status;
	private static final String[] labels;

	static {
		// 解码内嵌字符串表（分两段，密钥不同）
		String[] decoded = new String[8];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		int key = 13;
		boolean secondPart = false;
		java.util.Arrays.fill(decoded, "");
		while (packedLength > 0) {
			pos++;
			decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) < packedLength) {
				chunkLength = packed.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = '\b';
			pos = -1;
			key = 21;
		}
		labels = decoded;

		javax.swing.ImageIcon logoIcon = IconLoader.load(labels[7]);
		logo = logoIcon == null ? null : logoIcon.getImage();

		printing = false;
		status = "";
	}

	/**
	 * 是否为特殊页（第1页或页码为10的倍数）
	 */
	static public boolean isSpecialPage(int page) {
		return page == 1 || page % 10 == 0;
	}

	/**
	 * @see java.awt.print.PrinterJob#printDialog()
	 */
	static public void print(PrinterJob job, Pageable pb, String JobName) {
		job.setPageable(pb);

		boolean b = AppRuntime.isQuietMode();

		AppRuntime.setQuietMode(true);
		try {
			if (job.printDialog()) {
				runPrint(job, JobName, pb.getNumberOfPages());
			}
		} finally {
			if (!b) {
				AppRuntime.setQuietMode(false);
			}
		}
	}

	static private void runPrint(PrinterJob job, String JobName, int PageCount) {
		SettingsWriter sh = AppRuntime.getLogSink();
		
		sh.setStatus(labels[5]+JobName, true);

		sh.setProgressMax(PageCount);
		
		AppRuntime.setRunState(18/* 开始打印 */);
		try {
			setPrinting(true);

			Thread printingThread = new Thread(new PrintTask(job, JobName));
			printingThread.start();

			while (isPrinting()) {
				boolean canceled = sh.isCancelled();

				if (canceled) {
					job.cancel();
					setPrinting(false);
				} else {
					AppRuntime.sleepMillis(250);
				}
			} // while

		} finally {
			sh.hideProgress();
			AppRuntime.setRunState(0);
		}

	}

	synchronized static private boolean isPrinting() {
		return printing;
	}

	synchronized static void setPrinting(boolean printing) {
		PagePrinter3.printing = printing;
	}

	static public int drawHeader(Graphics2D g,
			int PageIndex, int PageWidth, // 页面宽
			String strTile, // 题目
			int PageCount, // 总页数
			boolean Verify, // 是否校正位置?若为true则不输出
			int LineIndex, // 下一行索引
			int BaseLeft, // 基准横坐标:左边距
			int Loc_CPA, int Loc1, int Loc2, int Loc3) // 检测位置
	{
		g.setColor(Color.black);

		int ItemSpace = 2;
		int FontSize_Large = 12;
		int FontSize_Small = 10;

		int RightMargin = PageWidth / 2;
		int RightLeft = RightMargin + BaseLeft;// 右边的左边
		int LeftBottom = drawTitleBlock(g, FontSize_Large, FontSize_Small, LineIndex, Verify, BaseLeft, PageIndex, PageCount, strTile, Loc_CPA);

		int RightBottom = drawInfoLines(g, FontSize_Small, LineIndex + FontSize_Large, Verify, RightLeft, Loc1, Loc2, Loc3);

		int h3 = Math.max(LeftBottom, RightBottom);// 获取左右可能的最下面,为左下角坐标

		int iLogoWidth_Half = getHalfWidth(2);
		int iLogoHeight_Half = getHalfHeight(2);

		if (!Verify) {
			g.drawImage(logo, PageWidth + BaseLeft - iLogoWidth_Half, LineIndex, iLogoWidth_Half, iLogoHeight_Half, null);
		}
		int t = Math.max(h3, LineIndex + iLogoHeight_Half);// 除了原来的高度，考虑logo高度
		t = t + ItemSpace;// 加上间距

		if (!Verify) {
			g.drawLine(BaseLeft, t, PageWidth + BaseLeft, t);
		}
		t = t + ItemSpace;

		return t;
	}

	static private int drawInfoLines(Graphics2D g, int FontSize_Small, int LineIndex, boolean Verify, int Left, int Loc1, int Loc2, int Loc3) {
		Font oldFont = g.getFont();

		Font NorFont = new Font(oldFont.getName(), Font.PLAIN, FontSize_Small);

		FontMetrics fm_normal = g.getFontMetrics(NorFont);

		if (Loc1 != -1) {
			int i2 = LineIndex + fm_normal.getAscent();
			String s2 = labels[1] + Loc1;
			if (!Verify) {
				g.drawString(s2, Left, i2);
			}
			LineIndex = i2;
		}

		if (Loc2 != -1) {
			int i2 = LineIndex + fm_normal.getAscent();
			String s2 = labels[0] + Loc2;
			if (!Verify) {
				g.drawString(s2, Left, i2);
			}
			LineIndex = i2;

		}
		if (Loc3 != -1) {
			int i2 = LineIndex + fm_normal.getAscent();
			String s2 = labels[3] + Loc3;
			if (!Verify) {
				g.drawString(s2, Left, i2);
			}
			LineIndex = i2;
		}
		return LineIndex;
	}

	static private int drawTitleBlock(Graphics2D g, int FontSize_Large, int FontSize_Small, int LineIndex, boolean Verify, int Left, int PageIndex, int PageCount, String strTitle,
			int Loc_CPA) {
		Font oldFont = g.getFont();

		Font LargeFont = new Font(oldFont.getName(), Font.BOLD, FontSize_Large);

		Font NorFont = new Font(oldFont.getName(), Font.PLAIN, FontSize_Small);

		int tempBottom = LineIndex;

		FontMetrics fm_lg = g.getFontMetrics(LargeFont);
		g.setFont(LargeFont);
		tempBottom=LineIndex+ fm_lg.getAscent();

		if (!Verify) {
			g.drawString(strTitle, Left, tempBottom);
		}

		FontMetrics fm_normal = g.getFontMetrics(NorFont);

		g.setFont(NorFont);// 注：一定要设置g.Font
		
		if (Loc_CPA != -1) {
			tempBottom=tempBottom+fm_normal.getAscent();
			String str3 = labels[6] + Loc_CPA;
			if (!Verify) {
				g.drawString(str3, Left, tempBottom);
			}
		}
		
		Date now=new Date();
		DateFormat dfD= DateFormat.getDateInstance(DateFormat.LONG); 
		String strTime=dfD.format(now)+" ";
		 
		DateFormat dfT= DateFormat.getTimeInstance(DateFormat.LONG);
		
		dfT.setTimeZone(TimeZone.getDefault());
		strTime+=dfT.format(now);
		
		
		tempBottom=tempBottom+fm_normal.getAscent();
		if (!Verify) {
			g.drawString(strTime, Left, tempBottom);
		}

		tempBottom=tempBottom+fm_normal.getAscent();
		
		String str2 = labels[2] + (PageIndex + 1) + labels[4] + PageCount;
		
		if (!Verify) {
			g.drawString(str2, Left, tempBottom);
		}

		return tempBottom;
	}

	/**
	 * 计算抬头所占高度
	 * 
	 * @return 抬头高度
	 * */
	static public int measureHeader(Graphics2D g,
			boolean IsFirstPage // 是否第一页
	) {

		int AllContentRow = IsFirstPage ? 3 : 2;
		int FontSize_Large = 12;
		int FontSize_Small = 10;
		int ItemSpace = 2;
		Font oldFont = g.getFont();
		Font LargeFont = new Font(oldFont.getName(), Font.BOLD, FontSize_Large);

		Font NorFont = new Font(oldFont.getName(), Font.PLAIN, FontSize_Small);

		FontMetrics fm_lg = g.getFontMetrics(LargeFont);

		int h3 = fm_lg.getAscent();

		FontMetrics fm_normal = g.getFontMetrics(NorFont);

		int h1 = fm_normal.getAscent();

		h3 = h3 + AllContentRow * h1;

		int iLogoHeight = getHalfHeight(2);

		return Math.max(h3, iLogoHeight) + ItemSpace * 2;

	}

	static public int drawHeader(Graphics2D g, int PageIndex, int PageWidth, String strTile, int PageCount, boolean Verify, int LineIndex, int Left) {
		return drawHeader(g, PageIndex, PageWidth, strTile, PageCount, Verify, LineIndex, Left, -1, -1, -1, -1);
	}

	static public int drawHeader(Graphics2D g, int PageIndex, int PageWidth, String strTile, int PageCount, boolean Verify) {
		return drawHeader(g, PageIndex, PageWidth, strTile, PageCount, Verify, 0, 0, -1, -1, -1, -1);
	}

	static private int getHalfHeight(int ScaleDownTimes) {
		return logo == null ? 0 : logo.getHeight(null) / ScaleDownTimes;
	}

	static private int getHalfWidth(int ScaleDownTimes) {
		return logo == null ? 0 : logo.getWidth(null) / ScaleDownTimes;
	}

	private static char[] toChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1) {
			cs[0] ^= 0x1c;
		}
		return cs;
	}

	private static String decode(int key, char[] cs) {
		for (int i = 0; i < cs.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 112;
				break;
			case 1:
				mask = 59;
				break;
			case 2:
				mask = 97;
				break;
			case 3:
				mask = 53;
				break;
			case 4:
				mask = 46;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 28;
				break;
			}
			cs[i] = (char) (cs[i] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
