package seq;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.DesktopManager;
import javax.swing.JComponent;

/**
 * Places and sizes new frames on the desktop so that they stay visible,
 * either at fixed positions, relative to a frame that is already on the
 * desktop or at a free spot.
 */
public class WindowPlacer {

  // ========================================================================
  // VARIABLES
  // ========================================================================

  private int horizontalGap = 24;
  private int verticalGap = 24;
  private int leftMargin;
  private int topMargin;
  private final int offsetStep = 0; // unused
  private final int frameHeaderHeight = 20;

  // number of pixels a window must be to remain visible
  private final int minVisiblePixels = 10;
  private final int maxWidth = 3000;
  private final int maxHeight = 2000;

  // the desktop that holds the new window
  private WorkspaceDesktop desktop;

  // a flag that checks if windows should be placed in top left corner
  private boolean reserveTopStrip;

  // keys of the placement step preferences
  private static final String[] settingKeys;

  static {
    String[] keys = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    char chunk = '\u0014';
    int pos = -1;
    java.util.Arrays.fill(keys, "");
    while (length > 0) {
      pos++;
      String key = decodeKey(18, toKeyChars(packed.substring(pos, pos + chunk)));
      keys[count++] = key;
      if ((pos += chunk) >= length)
        break;
      chunk = packed.charAt(pos);
    }
    settingKeys = keys;
  }

  // ========================================================================
  // CONSTRUCTORS
  // ========================================================================

  public WindowPlacer(WorkspaceDesktop newDesktop, boolean shouldReserve) {
    desktop = newDesktop;
    reserveTopStrip = shouldReserve;
    leftMargin = 0;
    topMargin = reserveTopStrip ? frameHeaderHeight : 0;
  }

  // ========================================================================
  // PRIVATE METHODS
  // ========================================================================

  // ------------------------------------------------------------------------
  // PRIVATE WINDOW PLACEMENT METHODS
  // ------------------------------------------------------------------------

  /**
   * Places a new frame on the desktop.
   *
   * @param window a frame that needs to be added to the desktop
   *
   * @param placementType the placement mode for this window
   *
   * @param item the object associated with the window; it may be null, but
   * then placement may not be able to find the most appropriate place
   */
  protected void placeFrame(Component window, int placementType, Object item) {
     int[] maskCopy1 = PrintPreviewPanel2.getFlags();
    switch (placementType) {
      case 5:
      case 6:
        placeByFallback(window,item);
         if (maskCopy1 == null)
           return;
      case 1:
        placeByMode(window);
        if (maskCopy1 == null)
           return;
      case 2:
        placeByTarget(window,item);
        if (maskCopy1 == null)
           return;
      case 0:
        placeCascaded(window);
         if (maskCopy1 == null)
           return;
        placeInFreeSpot(window);
        return;
      default:
        placeInFreeSpot(window);
        return;
    }
  }
  /**
   * Places the requested window at the anchor point from the settings.
   */
  private void placeCascaded(Component window) {
    ThemeSettings theSettings = AppRuntime.getConfig();
    Point cursorAnchor = theSettings.getAnchorPoint();

    placeAvoidingOthers(window,new AbstractDetailPanel[0],cursorAnchor);
  }
  /**
   * Places a window relative to another frame on the desktop.
   *
   * @param window the frame that will be placed relative to the other
   *
   * @param ref The reference object that should be used to place the target
   * frame
   */
  private void placeByTarget(Component window, Object ref) {

    ThemeSettings theSettings = AppRuntime.getConfig();
    int targetDirection;
    int[] regionCopy = PrintPreviewPanel2.getFlags();

    if ( ref instanceof Document2 ) {

      Document2 refDoc = (Document2)ref;
      AbstractDetailPanel primaryFrame = desktop.findFrame(1,refDoc);
      targetDirection = theSettings.getCursorPos();

      // without a target direction the default placement is used
      if ( targetDirection == 0 ) {
        placeDefault(window);

        if (regionCopy == null)
           return;
      }
      if ( primaryFrame != null ) {
        placeByDirection(targetDirection,
                         desktop.getFrameBounds
                         (primaryFrame), window, 0);

        if (regionCopy == null)
           return;
      }

      // if the frame of the primary view is not available to be placed
      // relative to, a new reference frame will be looked for
      FolderStore session = App.getSession();
      Document2 secondRef = refDoc == null ? null : session.findDocument((Item)refDoc);

      if ( secondRef != null && secondRef.isOpen() ) {
        placeRelativeTo(window,secondRef,targetDirection);

        if (regionCopy == null)
           return;
      }

      placeDefault(window);
    }

    return;
  }
  /* Places a new frame at the default point from the settings, away from
   * the open document frames.
   *
   * @param window the new frame to place on the desktop
   */
  private void placeDefault(Component window) {
    placeAvoidingOthers(window,desktop.getFramesByType(2),AppRuntime.getConfig().getPlacementMode());
    return;
  }
  /**
   * Places the new frame relative to the frame of refDoc
   *
   * @param window The frame to position on the desktop
   *
   * @param refDoc the document whose frame is used as reference
   *
   * @param targetDirection The direction representing where the new frame should
   * be placed, relative to the frame on the desktop
   */
  private void placeRelativeTo(Component window, Document2 refDoc, int targetDirection) {

    AbstractDetailPanel helper = desktop.findFrame(1,refDoc );
      int[] regionCopy = PrintPreviewPanel2.getFlags();

    if ( helper == null ) {
      placeDefault(window);
       if (regionCopy == null)
         return;
     }
    AbstractDetailPanel[] activeWindows = desktop.getFramesByType(2);
    int extent = activeWindows == null ? 0 : activeWindows.length;
    Rectangle helperBounds = desktop.getFrameBounds(helper);

    placeByDirection(targetDirection,helperBounds,window,extent);
    return;
  }
  /**
   * Places a window on the desktop based on a placement mode that is
   * retrieved from the ThemeSettings
   *
   * @param frec the frame to be placed, in its default position, on the desktop
   */
  private void placeByMode(Component frec) {
      int[] pnsGuard = PrintPreviewPanel2.getFlags();
    ThemeSettings theSettings = AppRuntime.getConfig();
    switch ( theSettings.getEndIndex()) {
      case 5:
        placeAtOrigin(frec);

         if (pnsGuard == null)
            return;
        case 6:
        placeAtTopRight(frec);
          if (pnsGuard == null)
            return;
        case 7:
        placeAtBottomLeft(frec);
         if (pnsGuard == null)
            return;
        case 8:
        placeAtBottomRight(frec);
          if (pnsGuard == null)
            return;
      default:
        placeAvoidingOthers(frec, desktop.getFramesByType(1), theSettings.getFallbackMode());
        return;
    }
  }

  /**
   * Places a window next to a frame found from the settings, which is the
   * frame of the associated document or the key frame. If no such frame is
   * found, the window is placed at a free spot.
   *
   * @param window the window that will be placed on the desktop
   *
   * @param o the object that is associated with the window
   */
  private void placeByFallback(Component window, Object o) {

    int[] guardCopy = PrintPreviewPanel2.getFlags();
    AbstractDetailPanel activeWindow = null;
    try {

      ThemeSettings theSettings = AppRuntime.getConfig();
      int direction = theSettings.getStartIndex();
      int dstPolicy = theSettings.getScrollPos();

      switch ( dstPolicy ) {
        case 1:
            if ( !( o instanceof Document2 ) )
               throw new PlacementException(this);
            Document2 p = (Document2)o;
            if (guardCopy != null)
               throw new PlacementException(this);
            activeWindow = desktop.findFrame(1,p);
            break;
        default:
           activeWindow = App.getCurrentItem();
      }
      if (activeWindow == null)
         throw new PlacementException(this);
      Rectangle activeBounds = desktop.getFrameBounds(activeWindow);
      int helperSpread = lookupSpacing(5);
      placeByDirection(direction,activeBounds,window, helperSpread);
     }
    catch (PlacementException e) {
      placeInFreeSpot(window);
     }
  }
   /**
   * Returns the number of frames in a specified category
   */
  private int lookupSpacing(int primary) {
    return desktop.countFramesOfType(primary);
  }

  /**
   * This method retrieves maximums for the a window to be on the screen
   */
  private Dimension getAvailableSize() {
    // create a dimension to represent the maximum size of a window
    Dimension maxUsable;
    int[] regionCopy = PrintPreviewPanel2.getFlags();

    if (reserveTopStrip ) {
      maxUsable =  Toolkit.getDefaultToolkit().getScreenSize();

      if (regionCopy != null)
        maxUsable = desktop.getVisibleRect().getSize();
    }
    else
        maxUsable = desktop.getVisibleRect().getSize();

    int maxAllowedWidth = Math.min(maxWidth, maxUsable.width);
    int maxAllowedHeight = Math.min(maxHeight, maxUsable.height);

    maxUsable = new Dimension(maxAllowedWidth, maxAllowedHeight);
    return maxUsable;
  }
  /**
   * This method retrieves the maximum allowed x-position for a new frame
   * so it is fully on the screen
   */
  private int getMaxX(Component fc) {
    Dimension maxUsable = getAvailableSize();
    Dimension dim = fc.getSize();
    int[] regionCopy = PrintPreviewPanel2.getFlags();

    int localX = maxUsable.width >= getFittedWidth(fc) ? maxUsable.width -dim.width : 0;

    if (regionCopy == null)
      return localX;

    return 0;
  }
  /**
   * This method retrieves the maximum allowed y-position for a new frame
   * so it is fully on the screen
   *
   * @param fc the frame to be placed on the desktop
   *
   * @return the maximum position on the desktop to place the frame without
   * having it go off the screen
   */
  private int getMaxY(Component fc) {
    Dimension maxUsable = getAvailableSize();
    Dimension dim = fc.getSize();
     int[] regionCopy = PrintPreviewPanel2.getFlags();
    int localY = (maxUsable.height >= (getFittedHeight(fc)
     + (reserveTopStrip ?
        frameHeaderHeight : 0))) ? maxUsable.height-dim.height : reserveTopStrip ? frameHeaderHeight : 0;
    if (regionCopy == null)
       return localY;

    return 0;
  }
  /**
   * Searches for a free point to place a new frame on the Desktop. Starting
   * at start, the point is moved by the given gaps as many times as the
   * errorCount asks for, without passing horizontalMax
   *
   * @param start the starting point to search for a free point, typically
   * the upper left corner of the desktop
   *
   * @param horizontalMax the largest point that may be returned
   *
   * @param horizontalGap The horizontal step between candidate points
   *
   * @param verticalGap The vertical step between candidate points
   *
   * @param errorCount the number of steps to take
   */
  private Point findFreePoint(Point start, Point horizontalMax, int horizontalGap, int verticalGap, int errorCount) {
    // first, we verify that the start point does not exceed the maxX
    int[] guardCopy = PrintPreviewPanel2.getFlags();

    if ( start.x > horizontalMax.x || start.y > horizontalMax.y ) {
      if (guardCopy == null)
        return horizontalMax;
    }

    // we then create two variables that represent the maximum amount of
    // horizontal and vertical gaps that can be created without having
    // one gap exceed the boundary
    int maxHorizontalGap = horizontalMax.x - start.x;
    int maxVerticalGap = horizontalMax.y - start.y;
    // we need the number of times a horizontal or vertical step can be taken
    // without exceeding the horizontalMax
    int maxJumpCountX = safeQuotient(maxHorizontalGap, horizontalGap);
    int maxJumpCountY = safeQuotient(maxVerticalGap,verticalGap);

    // now that we have the maximum jumps that can be taken, we want to take the
    // min of this, as it will be the max number of steps that can be taken
    int maxJumpCount = minPositive(maxJumpCountX, maxJumpCountY);

    // the errorCount wraps around so that the point stays within the bounds;
    // maxJumpCount must be incremented to allow for errorCount beyond the max
    int jumpError = errorCount % ( maxJumpCount + 1 );
    int horizontalJump;
    int verticalJump;

    if ( jumpError > maxJumpCount )
      jumpError=0;

    // a direction in which no step can be taken gets no jump
    horizontalJump = maxJumpCountX == 0 ? 0 : jumpError;
    verticalJump = maxJumpCountY == 0 ? 0 : jumpError;

    int regionX =  start.x + (horizontalGap * horizontalJump);
    int regionY =  start.y + (verticalGap * verticalJump);

    // since some jumps may be negative, we have to verify that we do not
    // put the window in a place outside the display
    if ( regionX < 0 )
      regionX = 0;

    if ( regionY < 0 )
      regionY = 0;

    return new Point(regionX,regionY);
  }
  /**
   * This method is used to get the smaller of two step counts, ignoring a
   * count of zero
   *
   * @param a the first count
   *
   * @param b the second count
   *
   * @return the smallest positive value, zero if both are not positive
   */
  private int minPositive(int a, int b) {
        int minVal;
        int[] guardCopy = PrintPreviewPanel2.getFlags();

        if ( a > 0 &&  b > 0 ) {
          minVal = Math.min(a,b);
            if (guardCopy == null)
               return minVal;
        }
        if ( a == 0 && b > 0 ) {
          minVal = b;
            if (guardCopy == null)
               return minVal;
        }
        if ( a > 0 && b == 0  ) {
          minVal = a;
            if (guardCopy == null)
                return minVal;
        }
          minVal = 0;
        return minVal;
    }
  /**
   * This method is used to verify that we don't try to divide by zero
   * The result must be 0 or a positive whole number.
   * It returns zero if a division by zero would otherwise occur
   *
   */
  private int safeQuotient(int a, int b) {
    int q;
    int[] guardCopy = PrintPreviewPanel2.getFlags();

    if ( a > 0 && b > 0 ) {
      q = a / b;

       if (guardCopy == null)
          return q;
    }

      q = 0;
    return q;
  }

  /**
   * This method positions a window relative to the helperBounds according
   * to the directional constant represented by direction
   *
   * @param direction the directional constant
   *
   * @param helperBounds the bounds of the
   * reference window to place the new window on the side
   *
   * @param window the new frame being placed on the desktop
   *
   * @param extent the previous frame extents for placement
   */
  private void placeByDirection(int direction, Rectangle helperBounds,
                                Component window, int extent) {
      int[] neGuard = PrintPreviewPanel2.getFlags();
    switch ( direction ) {
      case 4:
        placeAbove(helperBounds,window, extent);
         if (neGuard == null)
           return;
      case 2:
        placeBelow(helperBounds,window, extent);
         if (neGuard == null)
            return;
      case 1:
        placeRight(helperBounds,window, extent);
        if (neGuard == null)
           return;
      case 3:
        placeLeft(helperBounds, window, extent);
        if (neGuard == null)
           return;
        placeInFreeSpot(window);
        return;
      default:
        placeInFreeSpot(window);
        return;
    }
  }
  /**
   * Places a window on the right of the refRect rectangle, five pixels away.
   * The start y-position is along the y-axis of the refRect
   *
   * @param refRect the reference rectangle to place the associated window beside
   *
   * @param window the new frame to position along the right-side of the selected
   * object
   *
   * @param extent the previous frame extents for placement
   */
  private void placeRight(Rectangle refRect, Component window, int extent) {
    Point refPos = refRect.getLocation();
    int maxY = getMaxY(window);
    int minY = refPos.y;

    int maxX = getMaxX(window);
    int minX = refPos.x + (int)refRect.getWidth() + 5;
    minX = Math.min(minX, maxX);

    Point rightPos = new Point(minX,minY);
    Point rightBounds = new Point(minX,maxY);

    rightPos = findFreePoint(rightPos,rightBounds,0,
                             getPrimarySpacing(), extent);
    placeAt(window,rightPos);
  }
  /**
   * Places a window on the top of the refRect rectangle, five pixels away.
   * The x-position is along the x-axis of the refRect
   *
   * @param refRect the reference rectangle to place the associated window above
   *
   * @param window the new frame to position along the top-side of the selected
   * object
   *
   * @param extent the previous frame extents for placement
   */
  private void placeAbove(Rectangle refRect, Component window, int extent) {

    Point refPos = refRect.getLocation();
    int x = refPos.x;
    int maxX = getMaxX(window);
    Dimension dim = window.getSize();
    int y = refPos.y - dim.height - 5;
    y = Math.max(topMargin, y);

    Point windowPos = new Point(x,y);
    Point windowBounds = new Point(maxX,y);

    windowPos = findFreePoint(windowPos, windowBounds, getPrimaryDelay(),0,extent);
    placeAt(window,windowPos);
  }
  /**
   * Places a window below the bottom of the refRect rectangle, five pixels
   * away. The x-position is along the x-axis of the refRect
   *
   * @param refRect the reference rectangle to place the associated window below
   *
   * @param window the new frame to position along the bottom-side of the selected
   * object
   *
   * @param extent the previous frame extents for placement
   */
  private void placeBelow(Rectangle refRect, Component window, int extent) {

    Point refPos = refRect.getLocation();
    int x = refPos.x;
    int maxX = getMaxX(window);
    int maxY = getMaxY(window);
    int minY = refPos.y + (int)refRect.getHeight() + 5;
    minY = Math.min(maxY, minY);

    Point windowPos = new Point(x,minY);
    Point windowBounds = new Point(maxX,minY);

    windowPos = findFreePoint(windowPos, windowBounds, getSecondaryDelay(),0,extent);
    placeAt(window,windowPos);
  }
  /**
   * Places a window to the left of the refRect rectangle.The minimum x-position
   * that the window can have is limited by the leftMargin
   *
   * @param refRect the reference rectangle to place the associated window left
   *
   * @param window the new frame to position along the left-side of the selected
   * object
   *
   * @param extent the previous frame relation for placement
   */
  private void placeLeft(Rectangle refRect, Component window, int extent) {
    Point refPos = refRect.getLocation();
    int minY = refPos.y;

    int maxY = getMaxY(window);
    int maxX = refPos.x;
    int minX = leftMargin;
    Dimension dim = window.getSize();
    minX = Math.max(minX, maxX-dim.width-5);

    Point windowPos = new Point(minX,minY);
    Point windowBounds = new Point(minX,maxY);

    windowPos = findFreePoint(windowPos,windowBounds, 0,getSecondarySpacing(), extent);
    placeAt(window,windowPos);
  }
  private void placeAtOrigin(Component window) {
    placeAt(window,new Point(leftMargin,topMargin));
  }
  /**
   * Positions the window in the top right position of the screen
   */
  private void placeAtTopRight(Component window) {
    int top = topMargin;
    int maxX = getMaxX(window);

    Point pos = new Point(maxX,top);

    placeAt(window,pos);
  }
  /**
   * Positions the window in the bottom right position of the screen
   */
  private void placeAtBottomRight(Component window) {
    int maxY = getMaxY(window);
    int maxX = getMaxX(window);
    Point pos = new Point(maxX,maxY);

    placeAt(window,pos);
  }
  /**
   * Positions the window in the bottom left position of the screen
   */
  private void placeAtBottomLeft(Component window) {
    int maxY = getMaxY(window);
    int left = leftMargin;
    Point pos = new Point(left,maxY);
    placeAt(window,pos);
  }
  /**
   * Positions a new window by finding a free spot on the desktop
   */
  private void placeInFreeSpot(Component window) {
      int jumpCount = desktop.getFrameCount();
      int minX = leftMargin;
      int maxX = getMaxX(window);
      int minY = topMargin;
      int maxY = getMaxY(window);

      Point freePoint = new Point(minX,minY);
      Point maxPoint = new Point(maxX,maxY);

      freePoint = findFreePoint(freePoint,maxPoint, horizontalGap, verticalGap,
                                jumpCount);
    placeAt(window,freePoint);
  }
  /**
   * Places a frame at the given point, unless one of the given frames is
   * already close to it, in which case a free spot is searched
   *
   * @param fc the frame that will be placed on the desktop
   *
   * @param windows the frames that should not be covered
   *
   * @param freePoint the preferred position of the frame
   */
  private void placeAvoidingOthers(Component fc, AbstractDetailPanel[]
                                   windows, Point freePoint) {

    // first, we want to verify that point is still within the bounds
    // of the desktop
    freePoint.x = Math.max(leftMargin, freePoint.x);
    int[] guardCopy = PrintPreviewPanel2.getFlags();

    freePoint.y = Math.max(topMargin, freePoint.y);

    // if there are no windows in the array, we can place it anywhere
    if ( windows.length == 0 ) {
      placeAt(fc,freePoint);

      if (guardCopy == null)
         return;
    }

    Point windowBounds = null;
    for ( int i=0;(i<windows.length);i++) {
      // we get the position of each window to check if window's position
      // is occupied when placed at that position
      AbstractDetailPanel currentView = windows[i];
      Rectangle curBounds = desktop.getFrameBounds(currentView);
      Point curPos = curBounds.getLocation();

      // if the new point occupies the same space as an
      // existing frame, the frame is placed at a free spot instead
      boolean occupied = isWithinTolerance(freePoint, curPos);
        if (guardCopy != null) {
          windowBounds = new Point(i, occupied ? 1 : 0);
          break;
        }

      if (occupied ) {
        // since the freePoint is occupied, we place the frame somewhere else on
        // the desktop
        placeInFreeSpot(fc);

        return;
      }
    }
    if (windowBounds == null)
      windowBounds = new Point(getMaxX(fc),getMaxY(fc));
    freePoint = findFreePoint(freePoint,windowBounds, horizontalGap,
      verticalGap, 0);
    placeAt(fc,freePoint);
  }
  /**
   * Returns true if the point being checked is at the free point position or
   * within a specified padding distance.  For example, the
   * horizontalGap is subtracted from the freePoint, to see if it is
   * less than or equal to the checkPoint (in the horizontal direction).
   *
   * @param freePoint The point that should be free, which is being checked
   * for collisions with other points on the desktop
   *
   * @param checkPoint the current point of interest, which is specified by
   * looking at the window positions on the screen
   */
  private boolean isWithinTolerance(Point freePoint, Point checkPoint) {
    // we get the allowable bounds of the new frame while taking into
    // consideration the horizontalGap and verticalGap which allows
    // for the free spot to be a certain distance from another point and
    // still be considered available
    boolean xClash = (freePoint.x - horizontalGap) <= checkPoint.x &&
      (freePoint.x + horizontalGap) >= checkPoint.x;

    boolean yClash = (freePoint.y - verticalGap)  <= checkPoint.y &&
      (freePoint.y + verticalGap) >= checkPoint.y;

    return xClash && yClash;
  }
  /**
   * Returns the width of a frame, limited to the available size
   *
   * @param fc the frame to be sized and placed on the desktop
   */
  private int getFittedWidth(Component fc) {

    Dimension maxUsable = getAvailableSize();
    Dimension dim = fc.getSize();
    int width = Math.min(maxUsable.width, dim.width);
    return width;
  }
  /**
   * Returns the height of a frame, limited to the available size
   *
   * @param fc the frame to be sized and placed on the desktop
   */

    private int getFittedHeight(Component fc) {

    Dimension maxUsable = getAvailableSize();
    Dimension dim = fc.getSize();

    // we must adjust the available size if we are reserving the top strip, as
    // this strip is not available for the window

    int adjust = reserveTopStrip ? frameHeaderHeight : 0;
    int adjustedHeight = maxUsable.height - adjust;

    int height = Math.min(adjustedHeight, dim.height);

    return height;
  }
  /**
   * Moves a frame to a point on the desktop modifying the width and height
   *
   * @param theFrame the frame to resize and reposition
   *
   * @param freePoint the position to set the frame to on the desktop; the
   * frame is placed as close to that point as possible
   */
  private void placeAt(Component theFrame, Point freePoint) {
    int fittedWidth = getFittedWidth(theFrame);
    int fittedHeight = getFittedHeight(theFrame);
    DesktopManager manager2 = desktop.getDesktopManager();
    int[] cbs = PrintPreviewPanel2.getFlags();
    Dimension maxUsable = getAvailableSize();

    int adjust = reserveTopStrip ? frameHeaderHeight : 0;
    int width = Math.min(fittedWidth, maxUsable.width);
    int height = Math.min(fittedHeight, maxUsable.height - adjust);

    if (manager2 == null) {
      theFrame.setBounds(0, 0, width, height);
      return;
    }

    // we want to make sure that the x does not exceed the width of the screen,
    // we make a 10 pixel buffer
    int x = Math.min(Math.max(freePoint.x, 0),
                     maxUsable.width-minVisiblePixels);

    // we must verify that we do not go above the strip allowed
    if (reserveTopStrip ) {
      theFrame.setLocation(x, Math.min(Math.max(freePoint.y,frameHeaderHeight),
                                       maxUsable.height-minVisiblePixels));
      theFrame.setSize(width,height);
      if (cbs == null)
        return;
    }

    // we need to make sure that window can be
    // grabbed by the user
    int y = Math.min(Math.max(freePoint.y,0),
                     maxUsable.height-minVisiblePixels);
    manager2.setBoundsForFrame((JComponent) theFrame,
                               x, y, width, height);
  }
  /** Returns the step used when placing frames left or right of another
   * frame, read from the settings. If the settings do not
   * contain an entry, the defaultGap is returned
   */
  private int getPrimarySpacing() {
    ThemeSettings theSettings = AppRuntime.getConfig();
    int defaultGap = 240;
    int gap = theSettings.getInt(settingKeys[0], defaultGap);

    return gap;
  }

  /**
   * Returns the step used when placing frames left of another frame.
   */
  private int getSecondarySpacing() {
    int gap = getPrimarySpacing();

    return gap;
  }
  /**
   * Returns the step used when placing frames above or below another frame,
   * read from the settings. If the settings do not
   * contain an entry, the defaultGap is returned.
   */
  private int getPrimaryDelay() {
    ThemeSettings theSettings = AppRuntime.getConfig();
    int defaultGap = 300;
    int gap = theSettings.getInt(settingKeys[1], defaultGap);

    return gap;
  }

  /**
   * Returns the step used when placing frames below another frame.
   */
  private int getSecondaryDelay() {
      int gap = getPrimaryDelay();

    return gap;
  }

  private static char[] toKeyChars(String s) {
      char[] hs = s.toCharArray();
      if (hs.length == 1) {
        hs[0] ^= 0x63;
      }
    return hs;
  }

  private static String decodeKey(int key, char[] hs) {
    int i = 0;

    while (hs.length > i) {
      int mask;
      switch (i % 7) {
        case 0: mask = 0x74; break;
        case 1: mask = 0x12; break;
        case 2: mask = 0x17; break;
        case 3: mask = 0x64; break;
        case 4: mask = 0x1f; break;
        case 5: mask = 0x40; break;
        default: mask = 0x63; break;
      }
      hs[i++] ^= (key ^ mask);
    }
    return new String(hs).intern();
  }
}
