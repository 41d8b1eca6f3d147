/*
 * Draws a message sequence chart of a trace, with one column per process and state rows
 * alternating with transition rows down the page. computeLayout must run first with a Graphics,
 * sizing the columns from process, location and edge name widths; getDiagramWidth, drawHeader and
 * drawEvents all read the arrays it fills. drawEvents paints only the rows from firstRow to
 * lastRow: time lines through transition rows, a rounded box per process location in state rows,
 * and arrows and names for each transition's edges. Style parameters are public static fields
 * loaded from preferences when the class initialises and saved by releaseResources.
 */
package unnamed;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;

public class MscDiagram{
	/* Params */
	public static String headerFontName   = "SansSerif"; // SansSerif
	public static int    headerFontStyle  = Font.BOLD;
	public static int    headerFontSize   = 12;
	public static int    headerHeight     = 18;

	public static String timeLineFontName  = "SansSerif";   // SansSerif
	public static int    timeLineFontSize  = 9;
	public static int    timeLineWidth     = 16;

	public static String logStateFontName  = "SansSerif"; // SansSerif
	public static int    logStateFontStyle = Font.PLAIN;
	public static int    logStateFontSize  = 12;

	public static String logMessageFontName = "SansSerif";   // SansSerif
	public static int    logMessageFontStyle = Font.PLAIN;
	public static int    logMessageFontSize  = 10;

	public static int logEventHeight = 30;   // Height of Event
	public static int logEventMargin = 5;
	public static int logRoundCorner = 5;    // diameter of round corner
	public static int logTopMargin = 10;
	public static int logLeftMargin = 10;    // left margin.
	/**
	 * Spacing and arrow length are twice the corner diameter, and the arrow half-width is a third
	 * of that: with the default 5 they are 10, 10 and 3. These initialisers run before the static
	 * block below, so loading logRoundCorner there does not change them.
	 */
	public static int logEventHorizontalSpacing = logRoundCorner << 1;
	public static int logArrowLength = logRoundCorner << 1;
	public static int logArrowWidth = logArrowLength / 3;

	private Font messageFont = new Font(logMessageFontName, logMessageFontStyle, logMessageFontSize);
	private Font stateFont   = new Font(logStateFontName,   logStateFontStyle,   logStateFontSize);
	private Font headerFont  = new Font(headerFontName,     headerFontStyle,     headerFontSize);

	public final Color gridColor = Theme2.getCurrent().white;
	private Color headerTextColor = Theme2.getCurrent().highlight;
	public final Color selectionColor = ThemeManager.getTextAreaDefaults().selectionColor;
	public final Color brighterSelectionColor = selectionColor.brighter();
	public final Color darkerSelectionColor = ThemeManager.getTextAreaDefaults().selectionColor;
	public final Color highlightColor = ThemeManager.isDark()? darkerSelectionColor.brighter() : darkerSelectionColor.darker();
	
	public static final Color locationFillColor      = Theme2.getCurrent().border;					// Color of location box
	/**
	 * The loop variant keeps the location fill's green and blue but forces red to 185; it is used
	 * for rows at or past the trace's last index.
	 */
	public static final Color locationLoopFillColor  = new Color(185, locationFillColor.getGreen(), locationFillColor.getBlue());     // Color of location box (past end)

	public static final Color locationGhostFillColor      = ThemeManager.isDark()? locationFillColor.darker(): new Color(206, 206, 255);
	public static final Color locationGhostLoopFillColor  = new Color(185, locationGhostFillColor.getGreen(), locationGhostFillColor.getBlue());     // Color of ghost location box (past end)
	
	public static final Color locationColor          = Theme2.getCurrent().foreground;					// text color of location box

	public static final Color locationGhostColor     =   ThemeManager.isDark()? new Color(160, 160, 160): new Color(70, 70, 70);

	static{
		// Runs once when the class initialises, after all field initialisers above;
		// releaseResources saves under the same key.
		PrefsBinder.loadStaticFields(MscDiagram.class, "com.talvitec.msc");
	}

	public static void releaseResources(){
		PrefsBinder.saveStaticFields(MscDiagram.class, "com.talvitec.msc");
	}
	
	/* Instance variables. */
	private TalvitecSystem system;
	TraceViewModel trace;
	private int[] processWidths; // Column widths in pixels.
	private int[] lineX;
	private int[] columnX;
	private int processCount;

	public MscDiagram(TalvitecSystem system, TraceViewModel trace){
		this.system = system;
		this.trace = trace;
		processCount = system.getNoOfProcesses();
	}

	public static int getHeaderHeight(){
		return headerHeight;
	}

	public final int getDiagramHeight(){
		// Each row is logEventHeight tall, plus top and bottom margins and 30 extra pixels; 5 rows
		// with the defaults give 5*30 + 2*10 + 30 = 200.
		return trace.getSize() * logEventHeight + 2*logTopMargin + 30 ;
	}

	public final int getDiagramWidth(){
		// Zero until computeLayout has filled the arrays; after that it is the last column's left
		// edge plus its width plus the left margin.
		if (processWidths == null) return 0;
		else return processWidths[processCount - 1] + columnX[processCount - 1] + logLeftMargin;
	}

	/**
	 * Row i starts at i*logEventHeight + logTopMargin + 15 and ends where row i+1 starts; with the
	 * defaults row 2 covers y 85 to 115, and rowAt(100) = (100-25)/30 truncates to 2.
	 */
	public static int eventTop(int index) { return  index*logEventHeight + logTopMargin + 15; }
	public static int eventBottom(int index) {return (index+1) * logEventHeight + logTopMargin + 15;}

	public static int rowAt(double y) { return (int)((y-logTopMargin-15)/logEventHeight); }

	private static int stringWidth(Graphics g, String s) {
        final FontMetrics fm = g.getFontMetrics();
		final Rectangle2D r = fm.getStringBounds(s, g);
		return (int)r.getWidth();
	}

	private boolean isPastEnd(int index){
		return index >= trace.getLastIndex();
	}

	public final void computeLayout(Graphics g){
		processWidths = new int[processCount];
		lineX = new int[processCount];
		columnX = new int[processCount];

		g.setFont(stateFont);
		// No column is narrower than a dash in the state font plus 4 pixels; a dash is the text
		// drawn for unnamed locations.
		final int minWidth =  stringWidth(g, "-") +4;	// Minimum width of a column.

		// Compute width of diagram
		int x = 0;
		for(int proc_id=0; proc_id<processCount; proc_id++){

			String name;
			com.talvitec.model.system.Process p = system.getProcess(proc_id);

			// Compute processWidths of this process.
			g.setFont(headerFont);
			// A column is as wide as the widest of the process name in the header font and its
			// named locations and trimmed edge names in the state font.
			processWidths[proc_id] = stringWidth(g, p.getName());

			g.setFont(stateFont);
			for(SystemLocation loc : (ArrayList<SystemLocation>)(ArrayList)p.getLocations()){
				if((name = loc.getName()) != null && name.length() > 0)
					processWidths[proc_id] = Math.max(processWidths[proc_id], stringWidth(g, name));
			}

			for(SystemEdge edge : (ArrayList<SystemEdge>)(ArrayList)p.getEdges()){
				if((name = edge.getName()) != null && name.length() > 0)
				{
					// drawEvents trims edge names the same way before drawing them, so these
					// widths match the drawn text.
					name =  name.substring(0, name.length()-1);		// Drop the last character
					processWidths[proc_id] = Math.max(processWidths[proc_id], stringWidth(g, name));
				}
			}

			processWidths[proc_id] = Math.max(minWidth, processWidths[proc_id]);
			// A column starts after the left margin, all earlier column widths and proc_id gaps;
			// with widths 40 and 60, column 1 starts at 10 + 40 + 10 = 60 and its time line sits
			// at 60 + 60/2 = 90.
			columnX[proc_id] = logLeftMargin + x + proc_id * logEventHorizontalSpacing;
			lineX[proc_id] = columnX[proc_id] + processWidths[proc_id] / 2;
			x += processWidths[proc_id];
		}
	}

	public final void drawHeader(Graphics2D g, int screenLength){

		// Separator line.
		g.setColor(Theme2.getCurrent().foreground);
		g.drawLine(0, headerHeight - 1, screenLength, headerHeight - 1);
		g.setColor(headerTextColor);

		// Draw process names.
		g.setFont(headerFont);
		for(int col=0; col<processCount; col++){
			String name = system.getProcess(col).getName();						// Process names
			// Names are centred in their column, moved one pixel right, on a fixed baseline at y
			// 13 inside the header band.
			g.drawString(name,columnX[col]+(processWidths[col]-stringWidth(g, name)) / 2 + 1,13);
		}
	}

	public final void drawEvents(Graphics2D g, int firstRow, int lastRow, int selectedRow){

		// midIndex and midPlus only feed the offset of the end-state bar drawn at the bottom.
		int midIndex = trace.getSize() / 2;
		int midPlus =  midIndex+1;
		// Rows that isEvenIndex accepts are drawn as states and the others as transitions, so the
		// visible range is narrowed per parity: with even rows as states, firstRow 3 and lastRow 8
		// give states 4 to 8 and transitions 3 to 7.
		int firstState = (TraceViewModel.isEvenIndex(firstRow))? firstRow : firstRow + 1;
		int lastState  = (TraceViewModel.isEvenIndex(lastRow))?  lastRow : lastRow - 1;
		int firstEdge  = (TraceViewModel.isOddIndex(firstRow))?  firstRow : firstRow + 1;
		int lastEdge   = (TraceViewModel.isOddIndex(lastRow))?   lastRow : lastRow - 1;

		Theme2 theme = Theme2.getCurrent();

		/* Draw vertical time lines. */
		g.setColor(theme.label);

		// location box for start state.
		if(firstRow == 0){
			for(int col=0; col<processCount; col++){
				g.drawRect(columnX[col], logTopMargin, processWidths[col], 5);
				g.drawLine(lineX[col], logTopMargin+5, lineX[col], logTopMargin+20);
			}
		}

		/* Draw time lines across the transition rows. */
		for(int row = firstEdge; row <= lastEdge; row += 2){

			boolean pastEnd = isPastEnd(row);
			int top = eventTop(row);
			AbstractTransition edges = (AbstractTransition)trace.getElementAt(row);

			g.setColor(pastEnd ? Color.red : theme.foreground);

			for(int proc_id=0; proc_id<processCount; proc_id++){

				// A process counts as active in a transition when any of its edges belongs to it;
				// active processes get a plain line through the row, idle ones a filled strip
				// between two thin lines.
				boolean edgefound = false;
				for(SystemEdgeSelect edge : edges.getEdges())
					edgefound |= (((SystemEdge)edge).getProcess().getIndex() == proc_id);

				if(edgefound){
					g.setColor(theme.label);
					g.drawLine(lineX[proc_id], top-logEventMargin, lineX[proc_id], top + logEventHeight + logEventMargin);
				}
				else{
					g.setColor(locationFillColor);
					g.fillRect(lineX[proc_id]-logRoundCorner/2,top-logEventMargin,logRoundCorner, logEventHeight + logEventMargin * 2);
					g.setColor(MscDiagram.locationGhostColor);
					g.drawLine(lineX[proc_id]-logRoundCorner/2, top-logEventMargin, lineX[proc_id]-logRoundCorner/2, top + logEventHeight + logEventMargin);
					g.drawLine(lineX[proc_id]+logRoundCorner/2+1, top-logEventMargin, lineX[proc_id]+logRoundCorner/2+1, top + logEventHeight + logEventMargin);
				}
			}
		}

		/* Draw states. */
		g.setFont(stateFont);

		for(int row = firstState; row <= lastState; row += 2){

			// Both flags stay true for row 0, so every process gets a box in the start state.
			boolean usedinprev = true;
			boolean usedinnext = true;
			boolean pastEnd = isPastEnd(row);
			int top = eventTop(row);

			for(int proc_id=0; proc_id<processCount; proc_id++){

				if(row>0){
					usedinprev = false;
					for(SystemEdgeSelect edge : ((AbstractTransition)trace.getElementAt(row-1)).getEdges())
						usedinprev |= (((SystemEdge)edge).getProcess().getIndex() == proc_id);

					// usedinnext starts as usedinprev, and only when that is false is the
					// following transition checked; on the last row it is forced true, so final
					// states always show a box.
					if(row<trace.getSize()-1)
						usedinnext = usedinprev;
					else
						usedinnext = true;

					if(!usedinnext){
						for(SystemEdgeSelect edge : ((AbstractTransition)trace.getElementAt(row+1)).getEdges())
							usedinnext |= (((SystemEdge)edge).getProcess().getIndex() == proc_id);
					}
				}

				// The selected row shows boxes for every process, even idle ones.
				if(!usedinprev && !usedinnext && selectedRow != row){
					// Process untouched by the surrounding transitions: draw only its time line.
					g.setColor(theme.border);
					g.fillRect(lineX[proc_id]-logRoundCorner/2, top+logEventMargin, logRoundCorner, logEventHeight);
					g.setColor(locationGhostColor);
					g.drawLine(lineX[proc_id]-logRoundCorner/2, top+logEventMargin, lineX[proc_id]-logRoundCorner/2, top + logEventMargin + logEventHeight);
					g.drawLine(lineX[proc_id]+logRoundCorner/2+1, top+logEventMargin, lineX[proc_id]+logRoundCorner/2+1, top + logEventMargin + logEventHeight);
				}else{
	                SystemLocation[] locationsList = ((SystemState)trace.getElementAt(row)).getLocations();
					// A state with fewer locations than processes skips its remaining columns.
					if(proc_id >= locationsList.length) break;

					String locName = locationsList[proc_id].getName();
					if(locName == null || locName.length() == 0) locName = "-";

					/* Draw record. */
					int stringWidth = stringWidth(g, locName) + logEventHorizontalSpacing;
					final RoundRectangle2D.Float rect = new RoundRectangle2D.Float(
							lineX[proc_id] - stringWidth / 2,
							top+logEventMargin,
							stringWidth,
							logEventHeight - logEventMargin * 2,
							logRoundCorner, logRoundCorner);

					// Boxes for processes moved by the previous transition use the solid fill; the
					// others use ghost colours, each with its past-end variant.
					if(usedinprev){
						g.setColor(pastEnd ? locationLoopFillColor : locationFillColor);
						g.fill(rect);
						g.setColor(locationColor);
						g.draw(rect);
					}else{
						g.setColor(pastEnd ? locationGhostLoopFillColor : locationGhostFillColor);
						g.fill(rect);
						g.setColor(locationGhostColor);
						g.draw(rect);
					}

					// Ascent minus leading and descent gives the text height, and the baseline
					// below puts that height in the middle of the row: top + (logEventHeight +
					// height) / 2.
					int height = g.getFontMetrics().getAscent() - g.getFontMetrics().getLeading() - g.getFontMetrics().getDescent();

					g.drawString(locName, lineX[proc_id]-stringWidth/2+5, top + height + (logEventHeight-height)/2);
				}
			}
		}

		/* Draw edge names and arrows. */
		g.setFont(messageFont);
		g.setColor(Color.red);
		for(int row = firstEdge; row <= lastEdge; row += 2){
			AbstractTransition edges = (AbstractTransition)trace.getElementAt(row);
			// Transitions without edges draw nothing.
			if(edges.getEdges().length == 0)
				continue;

			boolean leftArrow = false, rightArrow = false;
			int top = eventTop(row);
			int ycenter = top + (logEventHeight) / 2;

			// childi is the first edge that gets an arrow; when the second edge belongs to the
			// same process as the first, both form the sending side, arrows start at the third,
			// and the name comes from the second edge if the first has none.
			int childi = 1;
			SystemEdgeSelect[] edgeGroup = edges.getEdges();
			int edge0proc_id = ((SystemEdge)edgeGroup[0]).getProcess().getIndex();
			String name = ((SystemEdge)edgeGroup[0]).getName();

			if(edgeGroup.length > 1 && ((SystemEdge)edgeGroup[1]).getProcess().getIndex() == edge0proc_id){
				childi++;
				if(name == null || name.isEmpty())
					name = ((SystemEdge)edgeGroup[1]).getName();
			}

			// Without a name after that fallback no arrows are drawn for the row.
			if(name == null || name.isEmpty())
				continue;

			name = name.substring(0, name.length() - 1);		// Drop the last character

			int arrowcenter;
			for(int ci = childi; ci < edgeGroup.length; ci++){
				int nextproc_id = ((SystemEdge)edgeGroup[ci]).getProcess().getIndex();


				// Each remaining edge gets an arrow from the first edge's time line to its own,
				// headed right when its column is further right and left otherwise, including an
				// edge of the same process.
				if(edge0proc_id < nextproc_id){
					rightArrow = true;
					arrowcenter = lineX[edge0proc_id]+1;
					g.drawLine(arrowcenter, ycenter, lineX[nextproc_id]-1, ycenter);
					g.drawLine(lineX[nextproc_id]-1, ycenter, lineX[nextproc_id]-1-logArrowLength, ycenter-logArrowWidth);
					g.drawLine(lineX[nextproc_id]-1, ycenter, lineX[nextproc_id]-1-logArrowLength, ycenter+logArrowWidth);
				}
				else{
					leftArrow = true;
					arrowcenter = lineX[edge0proc_id]-1;
					g.drawLine(arrowcenter, ycenter, lineX[nextproc_id]+1, ycenter);
					g.drawLine(lineX[nextproc_id]+1, ycenter, lineX[nextproc_id]+1+logArrowLength, ycenter-logArrowWidth);
					g.drawLine(lineX[nextproc_id]+1, ycenter, lineX[nextproc_id]+1+logArrowLength, ycenter+logArrowWidth);
				}
			}

			// The name starts just right of the sender line for rightward arrows and ends just
			// left of it for leftward ones; both copies are drawn if arrows go both ways.
			if(rightArrow)
				g.drawString(name, lineX[edge0proc_id] +2 , ycenter - 3);

			if(leftArrow)
				g.drawString(name, lineX[edge0proc_id] - 1 - stringWidth(g, name), ycenter - 3);

			// With one edge the arrow loop did not run, so the name is centred over the column
			// instead.
			if(edgeGroup.length == 1){  // Single edge: draw a double-headed arrow across the column
				g.drawLine(lineX[edge0proc_id]-processWidths[edge0proc_id]/2, ycenter, lineX[edge0proc_id]+processWidths[edge0proc_id]/2, ycenter);
				g.drawLine(lineX[edge0proc_id]+processWidths[edge0proc_id]/2, ycenter, lineX[edge0proc_id]+processWidths[edge0proc_id]/2-logArrowLength, ycenter-logArrowWidth);
				g.drawLine(lineX[edge0proc_id]+processWidths[edge0proc_id]/2, ycenter, lineX[edge0proc_id]+processWidths[edge0proc_id]/2-logArrowLength, ycenter+logArrowWidth);
				g.drawLine(lineX[edge0proc_id]-processWidths[edge0proc_id]/2, ycenter, lineX[edge0proc_id]-processWidths[edge0proc_id]/2+logArrowLength, ycenter-logArrowWidth);
				g.drawLine(lineX[edge0proc_id]-processWidths[edge0proc_id]/2, ycenter, lineX[edge0proc_id]-processWidths[edge0proc_id]/2+logArrowLength, ycenter+logArrowWidth);
				g.drawString(name, lineX[edge0proc_id] - stringWidth(g, name) / 2, ycenter-3);
			}
		}

		if(lastRow == trace.getSize()-1){
			/* Draw vertical time lines. */
			g.setColor(theme.label);

			// location box for end state.
			for(int col=0; col<processCount; col++){
				// The offset equals (2*(size/2) + 1)*logEventHeight, which is size*logEventHeight
				// for an odd size: size 5 gives 150, so the line runs from y 170 to 185 with the
				// bar below it.
				int offset = midPlus * logEventHeight + midIndex * logEventHeight;
				g.drawLine(lineX[col], offset + logTopMargin + 10, lineX[col], offset + logTopMargin + 25);
				g.fillRect(columnX[col], offset + logTopMargin + 25, processWidths[col], 5);
			}
		}

	}
}
