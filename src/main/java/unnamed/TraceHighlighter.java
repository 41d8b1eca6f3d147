/*
 * Turns a trace of system transitions into coverage counts on CoverageListener objects kept one
 * per process and indexed by process index. allocateHighlighters must run before setHighlighter or
 * reset, and setHeatmap and disable change the mode and pass it on to each installed highlighter.
 * setTrace makes this object the trace's listener and, when coverage is on, replays every
 * transition through append, then covers the first one. append and remove update counts tagged
 * with step and move it, while cover and uncover change counts without a step.
 */
package unnamed;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.AbstractTrace;
import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TraceListener;

import java.util.Iterator;

public final class TraceHighlighter implements TraceListener {
    /**
     * Slots may stay null; transitions that name a process by edge skip a null slot.
     */
    public CoverageListener[] templateHighlighters = null;
    public CoverageMode mode = CoverageMode.DISABLED;
    /**
     * append passes the current value and then adds one; remove passes the current value and then
     * subtracts one.
     */
    public int step = 0;
    private AbstractTrace trace = null;

    public final void setTrace(AbstractTrace newTrace) {
        // Detaching the old trace first stops it from calling this object once the new one is in
        // place.
        if (this.trace != null) {
            this.trace.setTraceListener(null);
        }
        // Counts are cleared even when the new trace is null, so no counts survive a trace change.
        if (this.templateHighlighters != null) {
            for (CoverageListener hl : this.templateHighlighters) {
                hl.resetCounts();
            }
        }
        this.trace = newTrace;
        this.step = 0;
        if (newTrace != null) {
            newTrace.setTraceListener(this);
            // Example: a three-transition trace leaves step at 3 after the replay, then cover adds
            // a count for the first transition.
            if (this.mode != CoverageMode.DISABLED && !newTrace.isEmpty()) {
                for (Iterator it = newTrace.iterator(); it.hasNext();) {
                    AbstractTransition trans = (AbstractTransition) it.next();
                    this.append(trans);
                }
                this.cover(newTrace.get(0));
            }
        }
    }

    public final void allocateHighlighters(int n) {
        this.templateHighlighters = new CoverageListener[n];
    }
    
    public final void setHighlighter(int i, CoverageListener hl) {
        this.templateHighlighters[i] = hl;
        // A highlighter set while coverage is on is switched on immediately, in heatmap form if
        // that mode is selected.
        if (this.isEnabled()) {
            hl.enableTrace(this.mode == CoverageMode.HEATMAP);
        }
    }
    
    /**
     * Clears counts and step but keeps the trace and mode; it expects allocateHighlighters to have
     * run and each slot to be set.
     */
    public final void reset() {
        for (CoverageListener hl : this.templateHighlighters) {
            hl.resetCounts();
        }
        this.step = 0;
    }

    public final void append(AbstractTransition trans) {
        // With coverage off, transitions are ignored and step stays put, so counts and step
        // reflect only transitions seen while enabled.
        if (!this.isEnabled()) return;

        if (trans != null) {
            SystemEdgeSelect[] edges = trans.getEdges();
            // A transition without edges counts the target location of every process; slot j is
            // used for the j-th location with no null check, so every slot must be set for such
            // transitions.
            if (edges == null) {
                SystemLocation[] locations = trans.getTarget().getLocations();
                for (int j = 0; j < locations.length; j++) {
                    templateHighlighters[j].updateCounts(locations[j].getLocation(), 1, this.step);
                }
            } else {
                // Each edge taken adds one to the edge and to its target location in the
                // highlighter of the edge's process.
                for (SystemEdgeSelect se : edges) {
                    int index = se.getProcess().getIndex();
                    if (templateHighlighters[index] != null) {
                        Edge edge = se.getEdge();
                        templateHighlighters[index].updateCounts(edge, 1, this.step);
                        templateHighlighters[index].updateCounts(edge.getTarget(), 1, this.step);
                    }
                }
            }
            ++this.step;
        }
    }

    /**
     * Reverses append for the same transition: the same counts get -1 at the current step, then
     * step drops by one.
     */
    public final void remove(AbstractTransition trans) {
        if (!this.isEnabled()) return;

        if (trans != null) {
            SystemEdge[] edges = trans.getEdges();
            if (edges == null) {
                SystemLocation[] locations = trans.getTarget().getLocations();
                for (int j = 0; j < locations.length; j++) {
                    this.templateHighlighters[j].updateCounts(locations[j].getLocation(), -1, this.step);
                }
            } else {
                for (SystemEdge element : edges) {
                    int index = element.getProcess().getIndex();
                    if (this.templateHighlighters[index] != null) {
                        Edge edge = element.getEdge();
                        this.templateHighlighters[index].updateCounts(edge, -1, this.step);
                        this.templateHighlighters[index].updateCounts(edge.getTarget(), -1, this.step);
                    }
                }
            }
            --this.step;
        }
    }

    /**
     * Unlike append, cover leaves step alone and only adds to the counts; setTrace uses it on the
     * first transition after replaying.
     */
    public final void cover(AbstractTransition trans) {
        if (!this.isEnabled()) return;

        if (trans != null) {
            SystemEdgeSelect[] edges = trans.getEdges();

            if (edges == null) {
                SystemLocation[] locations = trans.getTarget().getLocations();
                for (int j = 0; j < locations.length; j++) {
                    templateHighlighters[j].addCount(locations[j].getLocation(), 1);
                }
            } else {
                for (SystemEdgeSelect se : edges) {
                    int index = se.getProcess().getIndex();
                    if (this.templateHighlighters[index] != null) {
                        Edge edge = se.getEdge();
                        this.templateHighlighters[index].addCount(edge, 1);
                        this.templateHighlighters[index].addCount(edge.getTarget(), 1);
                    }
                }
            }
        }
    }

    /**
     * Undoes cover for the same transition by adding -1 to each count cover raised.
     */
    public final void uncover(AbstractTransition trans) {
        if (!this.isEnabled()) return;

        if (trans != null) {
            SystemEdgeSelect[] edges = trans.getEdges();
            if (edges == null) {
                SystemLocation[] locations = trans.getTarget().getLocations();
                for (int j = 0; j < locations.length; j++) {
                    this.templateHighlighters[j].addCount(locations[j].getLocation(), -1);
                }
            } else {
                for (SystemEdgeSelect element : edges) {
                    int index = element.getProcess().getIndex();
                    if (this.templateHighlighters[index] != null) {
                        Edge edge = element.getEdge();
                        this.templateHighlighters[index].addCount(edge, -1);
                        this.templateHighlighters[index].addCount(edge.getTarget(), -1);
                    }
                }
            }
        }
    }

    /**
     * Turns coverage on, heatmap or plain, and tells every highlighter.
     */
    public final void setHeatmap(boolean heatmap) {
        this.mode = heatmap ? CoverageMode.HEATMAP : CoverageMode.NORMAL;
        // The mode is stored even before allocateHighlighters; setHighlighter applies it to each
        // highlighter added later.
        if (this.templateHighlighters != null) {
            for (CoverageListener hl : this.templateHighlighters) {
                if (hl != null) hl.enableTrace(heatmap);
            }
        }
    }

    public final void disable() {
        // Once disabled, append, remove, cover and uncover return at once.
        this.mode = CoverageMode.DISABLED;
        if (this.templateHighlighters != null) {
            for (CoverageListener hl : this.templateHighlighters) {
                if (hl != null) hl.disableTrace();
            }
        }
    }

    public final boolean isEnabled() {
        return this.mode != CoverageMode.DISABLED;
    }
}
