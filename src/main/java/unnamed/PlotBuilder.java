/*
 * Collects the variable names for one named plot and turns them into either data or a
 * configuration. addVariable keeps the list free of duplicates. buildDataSet either makes an empty
 * set with one placeholder entry per variable, or filters a source set down to the entries whose
 * titles are in the list. buildConfiguration wraps the same list in a read-only view.
 */
package unnamed;

import com.talvitec.model.core2.Data2D;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.PlotConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class PlotBuilder {
   public String name; // chart name
   public PlotModel owner;
   private List variables;
   public String title;
   
   public PlotBuilder(PlotModel owner, String name) {
      this.owner = owner;
      this.name = name;
      this.variables = new ArrayList();
      // The default title is "Plot" followed by a random non-negative int, for example Plot48213.
      this.title = "Plot" + new Random().nextInt(Integer.MAX_VALUE);
   }
   
   public final DataSet2D buildDataSet(DataSet2D source) {
      if(source == null) {
         DataSet2D emptySet = new DataSet2D(this.name, "time", "Value");
         Iterator names = this.variables.iterator();

         while(names.hasNext()) {
            String variable = (String)names.next();
            emptySet.addData(variable, "pl");
         }

         return emptySet;
      } else {
         DataSet2D result = new DataSet2D(this.name, "time", "Value");
         Iterator entries = source.iterator();
         int matched = 0;

         while(true) {
            String title;
            Data2D entry;
            do {
               if(!entries.hasNext()) {
                  // Every listed variable must be found. For example, variables [a, b] against a
                  // source holding a and c gives matched 1, not 2, so this throws.
                  if(matched != this.variables.size()) {
                     throw new RuntimeException("Tried plotting variable which is not present");
                  }

                  return result;
               }

               title = (entry = (Data2D)entries.next()).getTitle();
            } while(!this.hasVariable(title));

            result.addData2D(entry);
            ++matched;
         }
      }
   }
   
   /**
    * This is a linear scan using equals, so each lookup walks the whole list in the worst case.
    */
   private boolean hasVariable(String title) {
      Iterator vars = this.variables.iterator();

      while(vars.hasNext()) {
         String var = (String)vars.next();
         if(var.equals(title)) {
            return true;
         }
      }

      return false;
   }
   
   public final void addVariable(String title) {
      if(!this.hasVariable(title)) {
         this.variables.add(title);

      }
   }
   
   public final PlotConfiguration buildConfiguration() {
      return new PlotConfiguration(this.name, Collections.unmodifiableList(this.variables));
   }
}
