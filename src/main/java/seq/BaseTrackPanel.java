package seq;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.text.NumberFormat;
import java.util.Enumeration;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class BaseTrackPanel extends JPanel
{
	private final int trackInset=3;
private final int baselinePad=2;
	private PositionIndex2 track;
	private double fraction;
	private float zoom;
	private static NumberFormat numberFormat;

	private static final String labels[];

	// decodes the label table, then sets up the shared number format
	static
	{	String[] temp=new String[7]; int counter=0; String s0=""; int limit="".length(); char record='\u001e'; int read=-1;
		java.util.Arrays.fill(temp, "");
		m: while(true)
		{	int offset=101; read++; String s=limit > 0 ? s0.substring(read,read+record) : ""; int pass=-1;
			while(true)
			{	String result=decryptString(offset,toAdjustedChars(s));
				switch(pass)
				{	case 0:
						temp[counter++]=result;
						if((read+=record)<limit){ record=s0.charAt(read); break; }
						labels=temp; numberFormat=NumberFormat.getIntegerInstance(); numberFormat.setGroupingUsed(true);
						break m;
					default:
						temp[counter++]=result;
						if((read+=record)<limit){ record=s0.charAt(read); continue m; }
						s0=""; limit="".length(); record='\u0005'; read=-1;
						break;
				}
				offset=89; read++; s=limit > 0 ? s0.substring(read,read+record) : ""; pass=0;
			}
		}
	}

	public BaseTrackPanel(Document2 doc,float unitSize)
	{
		this.zoom=unitSize; fraction=AppRuntime.getConfig().getFraction(); Dimension size=getPreferredSize();
		size.height=25; setPreferredSize(size); setMinimumSize(size); return;
	}

public void setTrack(PositionIndex2 pi)
{	track=pi;
	return;
}

@Override
public void paintComponent(Graphics g2)
{	boolean exit=Selection.isMarked(); int h=getHeight(); double yPerInc;
	int[] base; Graphics2D g=(Graphics2D)g2; g.setPaint(Color.WHITE);
	g.fillRect(0,0,getWidth(),h); drawBaseline(g,getWidth(),0,0);
	if(track!=null)
	{	yPerInc=((double)(h-baselinePad-trackInset)/(double)(track.getMaxDepth()));
		base=track.scaleCounts(yPerInc); g.setPaint(Color.LIGHT_GRAY);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
		int skip=Math.max(1,(int)Math.round(1.0d/(double)zoom));
		int currX=0,y;
		while(true)
		{	if(currX<base.length)
			{	y=h-base[currX]-baselinePad;
				g.drawLine(currX,y,currX,h-baselinePad); currX++;
				if(!exit) break;
				if(exit) continue;
			}
			drawAllColumns(g,yPerInc,skip); currX=0; y=0; break;
		}
		drawLabel(g,currX,y,track);
	}
	g.dispose(); return;
}

private void drawLabel(Graphics2D g,int x,int y,PositionIndex2 pi)
{	String summary=labels[5]+pi.getMaxDepth()+""; Font f=FontManager.fontForMode(0);
	g.setFont(f.deriveFont(9.0f)); FontMetrics fm=g.getFontMetrics(); int ascent=fm.getAscent();
	g.setPaint(Color.DARK_GRAY); g.drawString(summary,x+10,y+baselinePad+ascent); return;
}

public int drawTrack(Graphics2D g,PositionIndex2 pi,int width,int yOff,int xOff,
	int minPos,int maxPos,boolean top)
{
	drawBaseline(g,width,xOff,yOff);
	int h=getHeight()-baselinePad-trackInset;
	double yPerInc=((double)h)/((double)pi.getMaxDepth());
	boolean rtnd=Selection.isBlocked();
	int[] counts=pi.scaleCounts(yPerInc);
	g.setPaint(Color.LIGHT_GRAY);
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
	int skip=Math.max(1,(int)Math.round(1.0/((float)(maxPos-minPos+1)/width)));
	int currX=xOff,lastY=0,probe=0,bound=0; boolean pending=false;
	for(int i=0;i<counts.length;i++)
	{	int pos=pi.getPosition(i); probe=pos; bound=minPos;
		if(rtnd){ pending=true; break; }
		if(!(probe<bound || pos>maxPos))
		{	lastY=getHeight()-counts[i]-baselinePad+yOff;
			g.drawLine(currX,lastY,currX,getHeight()-baselinePad+yOff); currX++;
		}
		if(rtnd) break;
	}
	// pad the remaining width with the last drawn column height
	if(!pending){ probe=currX; bound=width+xOff; }
	while(probe<=bound)
	{	g.drawLine(currX,lastY,currX,getHeight()-baselinePad+yOff);
		currX++; if(rtnd){ if(top) drawLabel(g,xOff,yOff,pi); return yOff+h; }
		probe=currX; bound=width+xOff;
	} drawBars(g,pi,yPerInc,skip,minPos,maxPos,yOff,xOff,top); 
	if(top) drawLabel(g,xOff,yOff,pi); return yOff+h;
}

private void drawBaseline(Graphics2D g,int width,int xOff,int yOff)
{	g.setPaint(Color.BLACK);
	g.drawLine(0+xOff,getHeight()-1+yOff,width+xOff,getHeight()-1+yOff); return;
}

private void drawBars(Graphics2D g,PositionIndex2 pi,double yPerInc,int skip,
	int minPos,int maxPos,int yOff,int xOff,boolean top)
{
	PositionProfile cb=pi.getHistogram();
	boolean rtnd=Selection.isBlocked();
	Enumeration<Integer> en=cb.significantPositions(fraction);
	int startX=0;
	if(!top) startX=pi.findStart(cb.absolutePosition(minPos));
	while(en.hasMoreElements())
	{	int pos=(Integer)en.nextElement(),base=cb.absolutePosition(pos);
		if(!(base<minPos || base>maxPos))
			drawColumn(g,pos,pi.findStart(base)+xOff-startX,cb,yPerInc,skip,yOff);
		if(rtnd) break;
	}
}

private void drawAllColumns(Graphics2D g,double yPerInc,int skip)
{	boolean rtnd=Selection.isBlocked(); PositionProfile cb=track.getHistogram();
	for(Enumeration<Integer> theEnum=cb.significantPositions(fraction);theEnum.hasMoreElements();)
	{	int pos=(Integer)theEnum.nextElement();
		drawColumn(g,pos,track.findStart(cb.absolutePosition(pos)),cb,yPerInc,skip,0);
		if(rtnd) break;
	} return;
}

private void drawColumn(Graphics2D g,int index,int currX,PositionProfile cb,
	double yPerInc,int skip,int yOff)
{
	double yOffset=0.0d; int base=0,
		totalPix=(int)(Math.round(cb.totalAt(index)*yPerInc)),
		yBase=getHeight()-baselinePad-totalPix+yOff;
	int temp=cb.countAt('A',index);
	yOffset=drawBaseBar(g,currX,temp,'A',yPerInc,yOffset,yBase,skip,yOff); base+=temp;
	temp=cb.countAt('C',index);
	yOffset=drawBaseBar(g,currX,temp,'C',yPerInc,yOffset,yBase,skip,yOff); base+=temp;
	temp=cb.countAt('G',index);
	yOffset=drawBaseBar(g,currX,temp,'G',yPerInc,yOffset,yBase,skip,yOff); base+=temp;
	temp=cb.countAt('T',index);
	yOffset=drawBaseBar(g,currX,temp,'T',yPerInc,yOffset,yBase,skip,yOff); base+=temp;
	temp=cb.countAt('-',index);
	yOffset=drawBaseBar(g,currX,temp,'-',yPerInc,yOffset,yBase,skip,yOff); base+=temp;
	temp=cb.totalAt(index)-base;
	drawBaseBar(g,currX,temp,'N',yPerInc,yOffset,yBase,skip,yOff);
	return;
}

private double drawBaseBar(Graphics2D g,int currX,int count,char Base,double yPerInc,
	double yOffset,int yBase,int skip,int yOff)
{
	boolean rtnd=Selection.isMarked();
	if(count==0) return yOffset; Color t=ColorPalette.pickTypeColor(Base,AppRuntime.getConfig());
	double thisPix=count*yPerInc; int colorY=(int)(getHeight()-baselinePad-Math.round(yOffset)+yOff);
	g.setPaint(t); yBase=Math.max(colorY-(int)Math.max(1L,Math.round(thisPix)),yBase);
	for(int i=0;i<skip;i++)
	{	g.drawLine(currX+i,colorY,currX+i,yBase);
		if(!rtnd) break;
	} return yOffset+thisPix;
}

public String describe(int i)
{	String nl=labels[1];
	return labels[2]+track.getDepth(i)+nl+track.formatLabel(i,nl)+nl+labels[4]+numberFormat.format(track.getPosition(i)+1)+labels[3];
}

protected void showPopup(Component invoc, int x, int y)
{	(new ItemContextMenu(this)).show(invoc, x, y); return;
}

final void promptFraction()
{
	Object result=JOptionPane.showInputDialog(this,labels[6],
		labels[0],JOptionPane.QUESTION_MESSAGE,null,null,
		""+fraction); if(result==null) return;
	try
	{	double temp=Double.parseDouble(result.toString());
		if(temp!=fraction) setFraction(temp);
	} catch(NumberFormatException nfe)
	{
	}
	return;
}

private void setFraction(double val)
{ boolean rtnd=Selection.isMarked();
	clamp:
	{	if(val<0.0d){ val=0.0d; if(rtnd) break clamp; }
		if(val>1.0d) val=1.0d;
	}
	fraction=val; AppRuntime.getConfig().setFraction(val); repaint(); return;
}

public void setZoom(float zoom) { this.zoom=zoom; return; }

private static char[] toAdjustedChars(String s){ char[] temp=s.toCharArray(); if(temp.length==1) temp[0]^=119; return temp; }

private static String decryptString(int offset,char[] data)
{	int key=data.length,limit=data.length;
	for(int i=0;i<limit;data[i]^=(char)(offset^key),i++)
		switch(i%7)
		{	case 0: key=103; break;
			case 1: key=51; break;
			case 2: key=71; break;
			case 3: key=102; break;
			case 4: key=26; break;
			case 5: key=33; break;
			default: key=119; break;
		} return (new String(data)).intern();
}


}
