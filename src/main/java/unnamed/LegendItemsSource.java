/*
 * Wraps a fixed legend item collection so a chart legend can use it as its item source.
 */
package unnamed;

import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;

final class LegendItemsSource implements LegendItemSource
{
    private final LegendItemCollection items;

    public LegendItemsSource(LegendItemCollection items) { this.items = items; }

    public final LegendItemCollection getLegendItems() { return items; }
}
