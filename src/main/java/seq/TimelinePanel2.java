/*
 * Paints a horizontal timeline for one record on a white background: a red bar spanning the whole
 * index with the selected span in dark red, then either grouped start/end arrows joined by a line,
 * or one row per item, and optionally a caption. Positions are mapped to pixels by dividing the
 * owner dialog's main panel width, less 40, by the number of entries in the Item index, so
 * painting depends on that panel already being laid out. Each draw helper takes a y coordinate and
 * returns one, so rows stack downward in call order. Static flags on SequenceDialog choose which
 * parts are drawn.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Painel que desenha a linha do tempo de um registro
 */
class TimelinePanel2 extends JPanel {

    /**
     * Maps item labels to positions through indexOf; its size sets the full horizontal scale.
     */
    private Item index;
    private RecordInfo data;
    private int startIndex, endIndex;
    /**
     * padding is the arrow tip length in pixels.
     */
    private final int padding = 4, spacing = 4;
    final SequenceDialog owner;

    // Construtor
    TimelinePanel2(SequenceDialog owner, RecordInfo data, Item meta, String min, String max) {
        this.owner = owner;
        this.data = data;
        this.index = meta;
        startIndex = meta.indexOf(min);
        // Both bounds are looked up once, so later changes to the selection need a new panel.
        endIndex = meta.indexOf(max);
    }

    // Renderiza√ß√£o do componente
    @Override
    public void paintComponent(Graphics gfx) {

        // Renderiza√ß√£o base (padr√£o Swing)
        super.paintComponent(gfx);

        // Configura√ß√£o do contexto gr√°fico
        Graphics2D g = (Graphics2D) gfx;
        boolean check = SequenceDialog.getEnabled();
        g.setPaint(Color.WHITE);
        Dimension size = getSize();
        g.fillRect(0, 0, size.width, size.height);

        // Inicializa√ß√£o das vari√°veis
        int y = 20;
        // The 20 px start of y also serves as the left and right margin; for example, a 640 px
        // main panel gives maxWidth 600.
        int maxWidth = owner.mainPanel.getWidth() - 2 * y;
        float metaSize = index.size();
        // Pixels per index entry, computed as a float division: 600 px over 120 entries gives 5.0.
        float factor = maxWidth / metaSize;
        boolean check1 = data.getWarningCount() > 0;
        // Warnings enable the milestone cards and the caption; skips enable group drawing.
        boolean check2 = data.getSkipCount() > 0;

        // Desenho da barra principal
        drawRangeBar(g, maxWidth, factor);

        // Desenho dos grupos
        if (check2) {
            y = drawGroups(g, maxWidth, y, factor, check1);
        }

        // Desenho do registro principal
        if (!check || !check2) {
            // Items are drawn unless both the enabled flag and skips are present, in which case
            // only the groups show.
            y = drawItems(g, maxWidth, y, factor);
        }

        // Legenda de rodap√©
        if (check1) {
            g.setColor(Color.BLACK);
            // The caption baseline sits 12 px plus one line height below the last row.
            int posi = 12 + g.getFontMetrics(g.getFont()).getHeight();
            g.drawString(legend, 20, y + posi);
        }

        // Limpeza de recursos gr√°ficos
        g.dispose();
    }

    /**
     * Barra de sele√ß√£o do intervalo de tempo
     */
    private void drawRangeBar(Graphics2D g, int maxWidth, float factor) {

        // Configura√ß√£o de cor e estado base
        g.setColor(Color.RED);
        boolean disabled = SequenceDialog.isDisabled();

        // Verifica√ß√£o de sele√ß√£o total
        int diff = endIndex - startIndex + 1;
        if (index.size() == diff) {
            g.fillRect(20, 20, maxWidth, 6);
            if (!disabled) {
                return;
            }
        }

        // Desenho com intervalos parciais
        int start20 = (int) (startIndex * factor);
        int end = (int) (endIndex * factor);

        g.fillRect(20, 20, start20, 6);
        g.setColor(new Color(128, 0, 0));
        g.fillRect(20 + start20, 20, end - start20, 6);
        g.setColor(Color.RED);
        g.fillRect(20 + end, 20, maxWidth - end, 6);
    }

    /**
     * Desenhos dos grupos
     */
    private int drawGroups(Graphics2D g, int maxWidth, int y, float factor, boolean check1) {

        // Inicializa√ß√£o das vari√°veis
        Vector groups = data.getGroups();
        boolean disabled = SequenceDialog.isDisabled();

        // Desenho dos grupos
        for (Object obj : groups) {

            // ... com registro por grupo
            int y2 = drawGroup(g, (PlotPosition) obj, y, factor, check1);
            if (disabled) {
                return y2;
            }

            // Avan√ßa para o pr√≥ximo grupo
            y = y2;
            if (disabled) {
                break;
            }
        }
        return y;
    }

    /**
     * Desenho de registros por grupo
     */
    private int drawGroup(Graphics2D g, PlotPosition group, int y2, float factor, boolean check1) {

        // Inicializa√ß√£o das vari√°veis
        int groupId = group.getCount();
        RecordItem start = data.findItem(groupId, (short) 0);
        // Kind 0 and kind 2 items with the group's count as id mark the group's start and end.
        RecordItem end = data.findItem(groupId, (short) 2);

        // Desenho de linhas de tempo dos cards de inicio e fim
        Color color = Color.GRAY;
        g.setColor(color);
        String str = String.valueOf(start.getLabel());
        int startId = index.indexOf(str);
        str = String.valueOf(end.getLabel());
        int endId = index.indexOf(str);
        // y1 is 6 px below the incoming y and the arrows start 2 px below that; an incoming y of
        // 20 puts the arrows from 28 to 34.
        int y1 = y2 + 6, y = y1 + 2, y3 = y;
        int sw = (int) (start.getWidth() * factor);
        int ew = (int) (end.getWidth() * factor);
        // Widths are kept at least 4 px so very short items stay visible.
        int sw2 = Math.max(sw, 4);
        int ew2 = Math.max(ew, 4);
        int x = (int) (startId * factor);
        int wx = 20 + x;
        // The start arrow points right: its body runs from the start position for the item width,
        // and the tip extends padding px further at mid height.
        int nx = wx + sw2;
        int vx = nx + padding;
        drawArrow(g, wx, nx, vx, y);
        int x9 = (int) (endId * factor);
        int wx9 = 20 + x9;
        // The end arrow is mirrored: its body extends left of the end position, and the tip
        // reaches padding px further left.
        int ex2 = wx9 - ew2;
        int wx2 = ex2 - padding;
        drawArrow(g, wx9, ex2, wx2, y);

        // Desenho da linha de tempo
        g.setColor(Color.DARK_GRAY);
        // The connecting line runs at the arrows' mid height, from the start tip to the end tip.
        y = y3 + 3;
        g.drawLine(vx, y, wx2, y);

        // Desenho do card de marco em cinza claro
        if (check1) {
            // The kind 1 item is drawn as a 6 px light-gray block in the same row as the arrows.
            RecordItem sum = data.findItem(groupId, (short) 1);
            color = Color.LIGHT_GRAY;
            g.setColor(color);
            str = String.valueOf(sum.getLabel());
            int tid = index.indexOf(str);
            int mw = (int) (sum.getWidth() * factor);
            mw = Math.max(mw, 4);
            int mx = (int) (tid * factor);
            int x2 = 20 + mx;
            y = y1 + 2;
            g.fillRect(x2, y, mw, 6);
        }
        return y3;
    }

    /**
     * Desenho do registro principal
     */
    private int drawItems(Graphics2D g, int maxWidth, int y, float factor) {

        // Inicializa√ß√£o das vari√°veis
        boolean flag = SequenceDialog.isDisabled();
        List items = data.getItems();

        // Desenho dos cards
        Color color;
        for (Object obj : items) {

            // Obt√©m tipo de registro
            RecordItem mark = (RecordItem) obj;
            int y2 = mark.getKind();
            if (flag) {
                return y2;
            }

            // Cor do card do marco
            if (y2 == 1) {
                // Kind 1 items are light gray; all other kinds are gray.
                color = Color.LIGHT_GRAY;
                g.setColor(color);
                if (flag) {
                    color = Color.GRAY;
                    g.setColor(color);
                }
            } else {
                color = Color.GRAY;
                g.setColor(color);
            }

            // Defini√ß√£o do tipo de card
            boolean check1 = mark.getKind() == 2;
            boolean check2 = mark.getKind() == 0;

            // Obt√©m c√≥digo do marco (numera√ß√£o)
            String str = String.valueOf(mark.getLabel());
            int gid = index.indexOf(str);

            // Desenho do card de marco
            int mw = (int) (mark.getWidth() * factor);
            mw = Math.max(mw, 4);
            // Each item advances y by 8 px, giving one row per item.
            y = y + 6 + 2;
            int mh = 6;
            int mx = (int) (gid * factor);
            int mx2 = 20 + mx;
            draw:
            {
                // Kind 0 draws a right-pointing arrow, kind 2 a left-pointing arrow, and any other
                // kind a plain 6 px block.
                if (check2) {

                    int nx = mx2 + mw;
                    int vx = nx + padding;
                    drawArrow(g, mx2, nx, vx, y);
                    if (!flag) {
                        break draw;
                    }
                }
                if (check1) {

                    // For kind 2 the body extends left of the position by the item width, and the
                    // tip reaches padding px further left.
                    int nx = mx2 - mw;
                    int vx = nx - padding;
                    drawArrow(g, mx2, nx, vx, y);
                    if (flag) {
                        g.fillRect(mx2, y, mw, mh);
                    }
                } else {
                    g.fillRect(mx2, y, mw, mh);
                }
            }
            if (flag) {
                break;
            }
        }
        return y;
    }

    // Desenho de setas
    private void drawArrow(Graphics2D g, int baseX, int bodyX, int tipX, int top) {

        // Five points trace a 6 px tall body from base to body x, then a point at the tip on the
        // middle line; the tip may lie left or right of the body, so one routine draws both
        // directions.
        Polygon arrow = new Polygon();
        int middle = top + 3;
        int bottom = top + 6;
        arrow.addPoint(baseX, top);
        arrow.addPoint(bodyX, top);
        arrow.addPoint(tipX, middle);
        arrow.addPoint(bodyX, bottom);
        arrow.addPoint(baseX, bottom);
        g.fillPolygon(arrow);
    }

    // Decodifica a legenda
    private static final String legend = decode(100, prepare(""));

    /**
     * Copies the text and flips its one character with a constant only when it has exactly one
     * character.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x52;
        }
        return chars;
    }

    /**
     * XORs each character in place with seed XOR a key chosen by its position modulo 7, then
     * interns the result.
     */
    private static String decode(int seed, char[] data) {
        for (int i = 0, n = data.length; i < n; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 114;
                    break;
                case 4:
                    key = 73;
                    break;
                case 5:
                    key = 45;
                    break;
                default:
                    key = 82;
                    break;
            }
            data[i] ^= seed ^ key;
        }
        return new String(data).intern();
    }
}
