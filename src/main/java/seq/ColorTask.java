/*
 * Recolours and relabels the owner's measure label from a level: black at 0.7 or below, and shades
 * of red above it.
 */
package seq;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

class ColorTask implements Runnable{
	final float level;
	final String message;
	final ProgressPanel owner;
	ColorTask(ProgressPanel progressPanel,float level,String message){
		owner=progressPanel;
		this.level=level;
		this.message=message;
	}
	public void run(){
		boolean verbose=LayoutHelper.getFlags()!=null;
		// The font key and the tooltip texts come from the label table built in the static block
		// below.
		Font font=UIManager.getFont(labels[2]);
		if(font!=null){
			owner.measureLabel.setFont(font);
		}
		if(level<=.7f){
			owner.measureLabel.setForeground(Color.BLACK);
			owner.measureLabel.setToolTipText(labels[0]);
			if(verbose){
				owner.measureLabel.setText(message);
				return;
			}
		}
		// Red rises 1020 per unit of level above 0.7 and is capped at 255: level 0.8 gives
		// (0.1*4*255)=102, so Color(102,0,0); level 1.0 gives 306, clamped to 255.
		int g=(int)((level-.7f)*4.0f*255.0f);
		int tmp2=255;
		int blue=Math.min(g,tmp2);
		owner.measureLabel.setForeground(new Color(blue,0,0));
		owner.measureLabel.setToolTipText(labels[1]);
		owner.measureLabel.setText(message);
	}
	/**
	 * Builds the three label strings once, when the class loads, by passing chunks of a packed
	 * string through decode with key 29.
	 */
	private static final String[] labels;static{String[] l=new String[3];int i=0;String s="";int n="".length();char c='\u0018';int k=-1;java.util.Arrays.fill(l, ""); while(n > 0){k++;l[i++]=decode(29,toXorChars(s.substring(k,k+c)));if((k+=c)>=n)break;c=s.charAt(k);}labels=l;}
    /**
     * A single-character chunk gets an extra XOR with 8 before decode runs.
     */
    private static char[] toXorChars(String s){
    	char[] cs=s.toCharArray();
    	if(cs.length==1)cs[0]^=8;
    	return cs;
    }
    /**
     * XORs each character with the key combined with one of seven constants, chosen by the
     * character's position modulo 7, and interns the result.
     */
    private static String decode(int key,char[] cs){
    	for(int i=0,n=cs.length;i<n;i++){
    		char c=cs[i];
    		switch(i%7){
    			case 0:cs[i]=(char)(c^(key^88));break;
    			case 1:cs[i]=(char)(c^(key^127));break;
    			case 2:cs[i]=(char)(c^(key^92));break;
    			case 3:cs[i]=(char)(c^(key^41));break;
    			case 4:cs[i]=(char)(c^(key^52));break;
    			case 5:cs[i]=(char)(c^(key^62));break;
    			default:cs[i]=(char)(c^(key^8));break;
    		}
    	}
    	return new String(cs).intern();
    }
}
