package seq;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class CellPainter {        // Cell coloring methods
	private static Color lastColor;
	private static CellPainter instance;
	private static final String[] labels;
	// the label table is decoded from two packed blocks
	static{
		String[] decoded=new String[7];
		int count=0,pos=-1,key=126;
		String packed="";
		int total="".length();
		char chunk='\u0004';
		boolean secondPart=false;
		java.util.Arrays.fill(decoded, "");
		while(total > 0){
			String part=packed.substring(++pos,pos+chunk);
			decoded[count++]=decodeString(key,toCharBuffer(part));
			if((pos+=chunk)<total){
				chunk=packed.charAt(pos);
				continue;
			}
			if(secondPart)
				break;
			secondPart=true;
			packed="";
			total="".length();
			chunk='\r';
			pos=-1;
			key=111;
		}
		labels=decoded;
		lastColor=Color.pink;
		instance=new CellPainter();
	}

	public static void fillBackground(ThemeSettings settings,int x,int y,Graphics loops,int cellWidth,
			int height,int annotationLength) {
		Color printFont=ColorPalette.computeColorsDetailed('A',90,settings,false,false,
				false,false,false,false,false)[0];
		lastColor=printFont;
		loops.setColor(lastColor);
		loops.fillRect(x,y,cellWidth*annotationLength,height-1);
	}

	public static void fillBackgroundHighlighted(int endsAt,boolean exactMatch,
			ThemeSettings settings,int x,int y,Graphics loops,int cellWidth,int height,
			int annotationLength) {
		Color printFont=ColorPalette.computeColorsDetailed('A',endsAt,settings,false,
				false,false,false,false,exactMatch,false)[0];
		lastColor=printFont;
		loops.setColor(lastColor);
		loops.fillRect(x,y,cellWidth*annotationLength,height-1);
	}

	public static void drawCell(Item item,int stopAt,DisplaySettings patch,char letter,ThemeSettings settings,
			int x,int tech,int y,int roomInColumns,Graphics loops,int cellWidth,int height,
			boolean exactMatch,boolean showMarks,boolean rune,boolean isBackground,
			boolean caretEnabled) {
		paintCell(item,stopAt,patch,letter,settings,x,tech,y,roomInColumns,loops,cellWidth,
				height,exactMatch,showMarks,rune,isBackground,caretEnabled,false);
	}

	private static GlyphLabel buildLabel(Item item,int stopAt) {
		int wrapLength=App.getSettings().getPrintMode()-1;
		ListenerHub[] row=LayoutHelper.getFlags();
		try {
			if(wrapLength<0||wrapLength>2)
				wrapLength=0;
		} catch(Exception e) {
			throw e;
		}
		char[] compacted={' ',' ',' '};
		int offset=stopAt;
		if(item instanceof Document2 )
		{
			offset+=item.span();
			if(row==null)
				offset+=item.span();
		}
		else
			offset+=item.span();
		int indent=0;
		try {
			try {
				indent=(offset+3-wrapLength)%3;
				if(indent<0)
					indent+=3;
			} catch(Exception e) {
				throw e;
			}
			for(int pos=0;pos<3;++pos)
			{
				int index=stopAt-indent+pos;
				try {
					compacted[pos]=item.letterAt(index);
				} catch(Exception e) {
					throw e;
				}
				if(row==null)
					break;
			}
		}catch (Exception throwable){App.logError(throwable,labels[2]+item+labels[0]+stopAt,null);
		}return new GlyphLabel(new String(compacted),indent);
	}

	/**
	 * paint a cell with a letter on it
	 */
	public static void paintCell(Item item,int stopAt,DisplaySettings patch,char letter,ThemeSettings settings,
			int x,int tech,int y,int roomInColumns,Graphics loops,int cellWidth,int height,
			boolean exactMatch,boolean showMarks,boolean rune,boolean isBackground,
			boolean caretEnabled,boolean cursorAfter) {
		Color results[],background=Color.white,textColor,check;
		ListenerHub hub[]=LayoutHelper.getFlags();
		if(patch==null)
		{
			if(caretEnabled||!background.equals(lastColor))
			{
				loops.setColor(background);loops.fillRect(x,y,cellWidth,height-1);
			}
			return;
		}
		check=Color.black;

		boolean isC=DnaUtils.isNotNucleotide(letter);
		boolean isP=patch.isSelected(),motifEnd=patch.isLocked(),
				isSelected=item.isMarkedAt(stopAt)&&showMarks;
		CellFlags cellFlags=inspectCell(item,stopAt);

		short weight=patch.getWeight();
		boolean isOK=settings.getLineLimit()==ThemeSettings.styleBoldItalic,
				isIns=settings.getModified();
		GlyphLabel lab=null;
		if(isOK||isIns)
		{
			lab=buildLabel(item,stopAt);
			lab.setLabel(LocaleCatalog.lookup(lab.text,1));
		}
		pickColors:
		{
			if(rune)
			{
				if(isOK)
				{
					results=ColorPalette.computeColors(GlyphLabel.getLabel(lab),isSelected,exactMatch,isC,isP,
							cellFlags.hasMatch,motifEnd);
					if(hub!=null)
						break pickColors;
				}
				results=ColorPalette.computeColorsDetailed(letter,weight,settings,isSelected,exactMatch,isC,isP,
						cellFlags.hasMatch,motifEnd,isBackground);
				if(hub==null)
					results=ColorPalette.computeColorsFromConfig(settings,isSelected,exactMatch,isC,isP,
							cellFlags.hasMatch,motifEnd);
			}
			else
				results=ColorPalette.computeColorsFromConfig(settings,isSelected,exactMatch,isC,isP,
						cellFlags.hasMatch,motifEnd);
		}
		background=results[0];textColor=results[1];
		if(caretEnabled||!background.equals(lastColor))
		{
			loops.setColor(background);loops.fillRect(x,y,cellWidth,height-1);
		}
		if(rune&&ColorPalette.getSecondaryFlag())
		{
			applyHighlight(loops,item,stopAt,cellFlags.hasMatch,Color.red);
			int lowerY=y+ height/2+1,lowerHeight=height/2-1;
			loops.fillRect(x,lowerY,cellWidth,lowerHeight);
			if(cellFlags.special)
			{
				int size=App.getSettings().getSheetCount();
				if(size==3)
					drawArrow(loops,lowerHeight,x,lowerY,cellWidth);
			}
		}
		loops.setColor(textColor);
		drawText:
		{
			if(cursorAfter&&(!exactMatch&&!motifEnd))
			{
				loops.drawString("",tech,roomInColumns);
				if(hub!=null)
					break drawText;
			}
			if(isIns)
			{
				loops.drawString(lab.currentChar(),tech,roomInColumns);
				if(hub==null)
					loops.drawString(String.valueOf(letter),tech,roomInColumns);
			}
			else
				loops.drawString(String.valueOf(letter),tech,roomInColumns);
		}
		if(ColorPalette.getPrimaryFlag())
		{
			loops.setColor(textColor);loops.drawLine(x,y+height-3,x+cellWidth,y+height-3);
		}
	}

	private static void drawArrow(Graphics loops,int height,int x,int y,int width) {
		loops.setColor(Color.WHITE);
		int barredInset=Math.max(4,height/2);
		int spread=10,gapA,gapB,midPoint,nominalInset=1;
		ListenerHub hub[]=LayoutHelper.getFlags();
		Graphics2D loops2=(Graphics2D)loops;

		placement:
		{
			if(width<=12)
			{
				gapA=x+1;gapB=x+3;midPoint=x+width-1;
				if(hub!=null)
					break placement;
			}
			int expandedSpread=width-spread;
			nominalInset+=expandedSpread/2;
			gapA=x+nominalInset;midPoint=x+nominalInset+spread;gapB=x+nominalInset+2;
		}

		loops2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);loops2.drawLine(gapA,y+height-2-barredInset,
				gapB,y+height-2);loops2.drawLine(gapA,y+height-1-barredInset,gapB,
				y+height-1);
		loops2.drawLine(gapB,y+height-2,midPoint,y-1);loops2.drawLine(gapB,
				y+height-1,midPoint,y);
	}

	private static CellFlags inspectCell(Item item,int stopAt) {
		CellFlags flags=new CellFlags(instance,null);
		ListenerHub[] hub=LayoutHelper.getFlags();
				EventList locations=item.getEvents();
		if(locations==null||locations.count()<1)
			return flags;
		Object[] comparison;
		FormatOptions rules=App.getSettings().getColorScheme();int style=rules
				.getStyle();
		if(style==0)
			return flags;
		locations=locations.filterByFlag(stopAt).filterVisible();
		if(locations.count()<1)
			return flags;
		comparison=rules.getArguments();
		for(int index=0,size=locations.count();index<size;index++)
		{
			Task task=locations.itemAt(index);
			if(style==1||PatternSearch.matchesWithFlag(task,comparison,false))
			{
				flags.hasMatch=true;
				if(task.hasMarker())
				{
					if(isUnlabeled(task))
					{
						flags.special=true;
					}
				}
			}
			if(hub==null)
				break;
		}
		return flags;
	}

	private static boolean isUnlabeled(Task task) {
		String taskType=task.getCategory();
		if(LookupTable.isMarked(task))
		{
			if(!taskType.equals(labels[1])&&
					!taskType.equals(labels[4])&&
					!taskType.equals(labels[6])&&
					!taskType.equals(labels[5])
					&&!taskType.equals(labels[3]))
				return true;
		}
		return false;
	}

	private static Color colorFor(Item item,int stopAt,Color paramColor) {
		EventList locations=item.getEvents();
		locations=locations.filterByFlag(stopAt).filterVisible();
		Color selectedColor=locations.count()>0?App.getSettings().getHighlightColor():paramColor;

		return selectedColor;
	}

	private static void applyHighlight(Graphics loops,Item item,int stopAt,boolean caretEnabled,Color paramColor2) {
		ListenerHub[] hub=LayoutHelper.getFlags();
		int size;
		if(caretEnabled&&(size=App.getSettings().getSheetCount())==3)
		{
			loops.setColor(colorFor(item,stopAt,paramColor2));
			if(hub!=null)
				return;
		}
		loops.setColor(paramColor2);
	}
	
	private static char[] toCharBuffer(String text){
char[] chars=text.toCharArray();
if(chars.length==1)	chars[0]^=116;return chars;
}private static String decodeString(int key,char[] chars){
for(int index=0,length=chars.length;index<length;++index){
chars[index]^=key^(index%7==0?50:index%7==1?37:index%7==2?67:index%7==3?101:index%7==4?111:index%7==5?13:116);}
return(new String(chars)).intern();
}
}
