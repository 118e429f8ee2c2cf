/*
 * Draws a half-transparent, 4-pixel-wide rectangle outline over whatever lies beneath, but only
 * while active. The box is placed from the pointer position and the geometry given to setGeometry.
 */
package seq;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

import javax.swing.JPanel;

class SelectionOverlay extends JPanel
{
private Point position=new Point(0,0);
private int boxWidth=20,boxHeight=10,unitWidth, boxTop=0,index;
private boolean active=false,flipped; private AlphaComposite ac;

public SelectionOverlay()
{	setOpaque(false); ac=AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.5f);
	return;
}

public void setPosition(Point pos){ this.position=pos; return; }

public void setGeometry(int baseWidth,int position,int boxTop,
	int boxWidth, int boxHeight)
{	this.boxWidth=boxWidth; this.boxHeight=boxHeight; this.unitWidth=baseWidth;
	this.boxTop=boxTop; this.index=position; return;
}

public void setActive(boolean val){ active=val; return; }

public void setFlipped(boolean val){ flipped=val; return; }

@Override
public void paintComponent(Graphics g2)
{
	if(!active) return; Graphics2D g=(Graphics2D)g2;
	g.setComposite(ac); Stroke t=g.getStroke(); 
	g.setStroke(new BasicStroke(4.0f));
	// The box is shifted left by index units. For example, with x=100, index=3 and unitWidth=10,
	// the box starts at 70, or at 60 when flipped.
	int x=(int)position.getX(),offset=index*unitWidth;
	if(flipped) offset+=unitWidth;
	g.drawRect(x-offset,boxTop,boxWidth,boxHeight);
	// The saved stroke is put back so later painting with this Graphics is not 4 pixels wide.
	g.setStroke(t); return;
}

}
