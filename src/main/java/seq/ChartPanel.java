/*
 * Plots one value per page as a blue outline inside a framed area. Value labels and horizontal
 * gridlines run down the left, page-number gridlines run along the top, and a red line marks the
 * viewer's current page. Geometry, page data and scale fields all live on the shared PageMapPanel
 * model. paintChart first asks the model to update its geometry, then computeScale writes the step
 * and row count back into it, and only then do the grid, axes and outline read them. After
 * drawing, the mode counter read at the start is advanced and stored back unless ListenerHub is
 * disabled.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.JPanel;

class ChartPanel extends JPanel {
   /**
    * Shared source of plot bounds, page values and fonts. computeScale also writes lastIndex,
    * pendingIndex and valueRange into it for drawAxes to read.
    */
   final PageMapPanel model;

   public ChartPanel(PageMapPanel pageMap) {
      super();
      this.model = pageMap;
      this.setBackground(Color.white);
      this.setMinimumSize(new Dimension(150, 75));
      this.addMouseListener(new SliderClickListener(this, null));
   }

   public void paintChart(Graphics graphics) {
      // Geometry must be refreshed before computeScale, which reads plotHeight and fontHeight from
      // the model.
      this.model.updateGeometry();
      this.computeScale();
      int modeOffset = PageMapPanel.getModeOffset();
      // The outline starts at the bottom-left corner and gets one vertex per page at its mapped
      // value. It then runs flat to the right edge at the last page's value and down to the
      // bottom-right, and drawPolygon closes it along the baseline. With no pages, value stays 0.
      Polygon polygon = new Polygon();
      polygon.addPoint(this.model.plotLeft, this.model.plotBottom);
      byte value = 0;
      int page = 0;

      drawing:
      {
         while (page < this.model.pageCount) {
            // Each raw page value passes through AttenuationTable.mapSpecialCode before it is
            // turned into a y coordinate.
            value = AttenuationTable.mapSpecialCode(this.model.pageValues[page]);
            polygon.addPoint(this.model.pageToX(page) + this.model.plotLeft, this.model.valueToY(value));
            ++page;
            if (modeOffset != 0) {
               // A nonzero mode offset leaves the whole labelled block after the first page, so
               // the closing vertices, grid, axes and frame are skipped and only the marker is
               // drawn.
               break drawing;
            }
         }

         polygon.addPoint(this.model.plotRight, this.model.valueToY(value));
         polygon.addPoint(this.model.plotRight, this.model.plotBottom);
         graphics.setColor(this.getForeground());
         FontManager.applyTextAntialias((Graphics2D) graphics);
         // Grid and axes are drawn first so that the blue outline and the frame lie on top of
         // their lines.
         this.drawGrid(graphics);
         this.drawAxes(graphics);
         graphics.setColor(Color.blue);
         graphics.drawPolygon(polygon);
         graphics.setColor(this.getForeground());
         graphics.drawRect(this.model.plotLeft, this.model.plotTop - 1, this.model.plotRight - this.model.plotLeft, this.model.plotBottom - this.model.plotTop + 1);
         // The red set here is the colour in which the marker below is drawn.
         graphics.setColor(Color.red);
      }

      this.drawMarker(graphics, this.model.getViewer().getCurrentPage());
      // Unless ListenerHub reports disabled, the offset read at the start is written back one
      // higher through setMode.
      if (!ListenerHub.isDisabled()) {
         ++modeOffset;
         PageMapPanel.setMode(modeOffset);
      }
   }

   @Override
   public void paintComponent(Graphics graphics) {
      super.paintComponent(graphics);
      this.paintChart(graphics);
   }

   /**
    * Chooses the y-axis step (lastIndex), the number of labelled rows (pendingIndex) and the top
    * of the value range (valueRange). The raw step is maxValue split over the rows that fit. It is
    * replaced by the first multiple of five above it while that multiple stays below maxValue.
    * Example with a nonzero mode: maxPageValue 42, plotHeight 200 and fontHeight 16 give 11 rows,
    * raw step 3, step 5 and 42/5 = 8 rows. The remainder 2 then raises this to 9 rows and
    * valueRange to 45.
    */
   private void computeScale() {
      int mode = PageMapPanel.getMode();
      int maxValue = this.model.maxPageValue;
      // A maximum that is a multiple of five, zero included, gets one extra step of headroom: 20
      // becomes 25 and 0 becomes 5.
      if (maxValue % 5 == 0) {
         maxValue += 5;
      }

      int rowCount = (this.model.plotHeight - this.model.fontHeight) / this.model.fontHeight;
      // At least one row is kept, so the division below never divides by zero.
      if (rowCount < 1) {
         rowCount = 1;
      }

      this.model.lastIndex = maxValue / rowCount;
      int candidate = 5;
      int dividend;
      int divisor;

      scan:
      while (true) {
         search:
         {
            if (candidate < maxValue) {
               dividend = this.model.lastIndex;
               divisor = candidate;
               if (mode == 0) {
                  break scan;
               }

               // the first multiple of five above the step becomes the step
               if (dividend < divisor) {
                  this.model.lastIndex = candidate;
                  break search;
               }

               candidate += 5;
               continue;
            }
         }

         // A step that is still zero here is raised to 1, so later divisions by it are defined.
         if (this.model.lastIndex == 0) {
            this.model.lastIndex = 1;
            this.model.pendingIndex = 1;
            if (mode == 0) {
               this.model.pendingIndex = maxValue / this.model.lastIndex;
            }
         } else {
            this.model.pendingIndex = maxValue / this.model.lastIndex;
         }

         this.model.valueRange = maxValue;
         dividend = maxValue;
         divisor = this.model.lastIndex;
         break;
      }

      // A partial last row adds one more labelled row and stretches valueRange to a whole number
      // of steps.
      if (dividend % divisor > 0) {
         ++this.model.pendingIndex;
         this.model.valueRange = this.model.pendingIndex * this.model.lastIndex;
      }
   }

   /**
    * Draws the left and bottom axes, a "0" at the baseline, and pendingIndex labelled gridlines at
    * lastIndex, twice lastIndex and so on. The bottom axis starts 2 pixels left of the plot to
    * form a tick.
    */
   private void drawAxes(Graphics graphics) {
      graphics.drawLine(this.model.plotLeft, this.model.plotTop, this.model.plotLeft, this.model.plotBottom);
      graphics.drawLine(this.model.plotLeft - 2, this.model.plotBottom, this.model.plotRight, this.model.plotBottom);
      graphics.drawString("0", 2, this.model.plotBottom);
      int modeOffset = PageMapPanel.getModeOffset();
      int labelValue = this.model.lastIndex;
      int index = 0;

      while (index < this.model.pendingIndex) {
         this.drawYLabel(graphics, labelValue, this.model.valueToY(labelValue));
         labelValue += this.model.lastIndex;
         ++index;
         if (modeOffset != 0) {
            break;
         }
      }
   }

   /**
    * The gridline starts at the same 2-pixel tick as the bottom axis. The text baseline is dropped
    * by half a font height less one so the number sits centred on its line.
    */
   private void drawYLabel(Graphics graphics, int labelValue, int y) {
      graphics.drawLine(this.model.plotLeft - 2, y, this.model.plotRight, y);
      graphics.drawString(String.valueOf(labelValue), 2, y + this.model.fontHeight / 2 - 1);
   }

   /**
    * Draws vertical page gridlines at multiples of a step. The raw step spreads the pages over as
    * many labels as fit at two label widths each. It is then raised to the first multiple of ten
    * above it while that multiple stays below pageCount. Example: plotWidth 600 and labelWidth 30
    * give 10 labels; 137 pages give step 13, raised to 20, and 137/20 = 6 lines at pages 20 to
    * 120.
    */
   private void drawGrid(Graphics graphics) {
      int labelCount = this.model.plotWidth / this.model.labelWidth / 2;
      int modeOffset = PageMapPanel.getModeOffset();
      if (labelCount < 1) {
         // When not even one label fits, no page gridlines are drawn.
         return;
      }

      int step = this.model.pageCount / labelCount;
      if (step < 1) {
         step = 1;
      }

      int candidate = 10;
      int dividend;
      int divisor;

      scan:
      while (true) {
         search:
         {
            if (candidate < this.model.pageCount) {
               dividend = step;
               divisor = candidate;
               if (modeOffset != 0) {
                  break scan;
               }

               // the first multiple of ten above the step becomes the step
               if (dividend < divisor) {
                  step = candidate;
                  break search;
               }

               candidate += 10;
               continue;
            }
         }

         dividend = this.model.pageCount;
         divisor = step;
         break;
      }

      int count = dividend / divisor;
      int page = step;
      int index = 0;

      while (index < count) {
         this.drawXLabel(graphics, page);
         page += step;
         ++index;
         if (modeOffset != 0) {
            break;
         }
      }
   }

   /**
    * Every gridline is drawn, but its number, centred on the line just above the plot, appears
    * only if its right half fits before plotRight. The width is measured in the title bar's font.
    */
   private void drawXLabel(Graphics graphics, int page) {
      String pageText = String.valueOf(page);
      int labelHalfWidth = this.getFontMetrics(this.model.titleBar.getFont()).stringWidth(pageText) / 2 + 1;
      int xPos = this.model.pageToX(page) + this.model.plotLeft;
      if (xPos + labelHalfWidth <= this.model.plotRight) {
         graphics.drawString(pageText, xPos - labelHalfWidth, this.model.plotTop - 2);
      }

      graphics.drawLine(xPos, this.model.plotTop, xPos, this.model.plotBottom);
   }

   /**
    * Draws a vertical line across the plot at the given page, in the caller's current colour.
    */
   private void drawMarker(Graphics graphics, int page) {
      int xPos = this.model.pageToX(page) + this.model.plotLeft;
      graphics.drawLine(xPos, this.model.plotTop, xPos, this.model.plotBottom);
   }
}
